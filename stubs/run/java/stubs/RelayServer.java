/*
 * Stand-in for the SafeComm websocket server (BubbleVariables.WEBSOCKET_PROD_URL), for runs and
 * tests only, on 127.0.0.1. A phone connects to <url>/<its socket id> ("WMS" + digits) and the
 * relay keeps who is connected. What it reads, and what it does (the formats of the app's
 * websocket package and of SocketService):
 *   <sc op='P'/>                                     ping: answers <sc op='PO'/>;
 *   <sc op='M'><from>a</from><to>b</to><msg>t</msg></sc>  message: gives b <msg><f>a</f><m>t</m></msg>
 *                                                    and confirms to a with <sc op='Q'><ph>b</ph></sc>;
 *   <sc op='A'><from>a</from><to>b</to><s>1</s></sc> alert: gives b <msg><s>1</s><f>a</f><cp>0</cp></msg>;
 *   <sc op='D'><ds>D|N</ds><from>a</from></sc>       a's driving status: recorded and pushed, as
 *                                                    is, to every phone interested in a;
 *   <sc op='I'><ph>b</ph></sc> / <sc op='R'><ph>b</ph></sc>  add / remove interest in b's status:
 *                                                    on add, b's known status is pushed at once,
 *                                                    else b is asked with <getDrivingStatus></getDrivingStatus>.
 * A phone that is not connected misses what is sent to it; anything else is ignored.
 */
package stubs;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RelayServer extends WebSocketServer {

    private static final Pattern ELEMENT = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

    private final Map<String, WebSocket> phones = new ConcurrentHashMap<>();
    private final Map<String, String> drivingStatus = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> interested = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private RelayServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts a relay on 127.0.0.1; port 0 takes a free one (see getPort). */
    public static RelayServer start(int port) throws InterruptedException {
        RelayServer relay = new RelayServer(port);
        relay.start();
        if (!relay.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("relay did not start on port " + port);
        }
        return relay;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        String phone = path.substring(path.lastIndexOf('/') + 1);
        conn.setAttachment(phone);
        phones.put(phone, conn);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String phone = conn.getAttachment();
        if (phone != null) {
            phones.remove(phone, conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("relay: " + ex);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String xml) {
        String from = conn.getAttachment();
        Map<String, String> fields = read(xml);
        if (xml.startsWith("<sc op='P'/>")) {
            conn.send("<sc op='PO'/>");
        } else if (xml.startsWith("<sc op='M'>")) {
            String msg = "<msg><f>" + fields.get("from") + "</f><m>" + fields.get("msg") + "</m></msg>";
            if (sendTo(fields.get("to"), msg)) {
                conn.send("<sc op='Q'><ph>" + fields.get("to") + "</ph></sc>");
            }
        } else if (xml.startsWith("<sc op='A'>")) {
            sendTo(fields.get("to"), "<msg><s>" + fields.get("s") + "</s><f>" + fields.get("from") + "</f><cp>0</cp></msg>");
        } else if (xml.startsWith("<sc op='D'>")) {
            drivingStatus.put(from, xml);
            for (String phone : interested.getOrDefault(from, new HashSet<>())) {
                sendTo(phone, xml);
            }
        } else if (xml.startsWith("<sc op='I'>")) {
            String phone = fields.get("ph");
            interested.computeIfAbsent(phone, p -> new HashSet<>()).add(from);
            if (drivingStatus.containsKey(phone)) {
                conn.send(drivingStatus.get(phone));
            } else {
                sendTo(phone, "<getDrivingStatus></getDrivingStatus>");
            }
        } else if (xml.startsWith("<sc op='R'>")) {
            interested.getOrDefault(fields.get("ph"), new HashSet<>()).remove(from);
        }
    }

    private boolean sendTo(String phone, String xml) {
        WebSocket conn = phone == null ? null : phones.get(phone);
        if (conn == null || !conn.isOpen()) {
            return false;
        }
        conn.send(xml);
        return true;
    }

    /** The raw (still XML-encoded) text of each element of a flat <sc> message. */
    private static Map<String, String> read(String xml) {
        Map<String, String> fields = new HashMap<>();
        Matcher element = ELEMENT.matcher(xml);
        while (element.find()) {
            fields.put(element.group(1), element.group(2));
        }
        return fields;
    }
}
