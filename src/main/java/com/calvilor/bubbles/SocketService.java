/*
 * Keeps a websocket to the SafeComm server as a sticky foreground service. It turns the screens'
 * app broadcasts into XML frames, and turns server frames into database writes and app broadcasts.
 * It also derives this phone's driving status from GPS speed and shows or hides the HUD overlay.
 * Socket callbacks, GPS speed changes and the ping timers are posted to one main-looper handler,
 * and the broadcast receiver runs there too, so the shared fields are read and written on the main
 * thread. onCreate wires the receiver, link, ping loop, GPS detector and wake-up alarm. onDestroy
 * undoes them and sets isStopped so that no further reconnect is scheduled.
 */
package com.calvilor.bubbles;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.calvilor.app.WeMessageSafeApplication;
import com.calvilor.database.DatabaseClient;
import com.calvilor.database.entities.Conversation;
import com.calvilor.db.ContactDataSource;
import com.calvilor.db.SMSContactDataSource;
import com.calvilor.domain.BubbleVariables;
import com.calvilor.domain.WMSSettings;
import com.calvilor.receiver.AlarmReceiver;
import com.calvilor.utils.SMSUtils;
import com.calvilor.websocket.DomainObject;
import com.calvilor.websocket.DrivingStatus;
import com.calvilor.websocket.MessageConfirmation;
import com.calvilor.websocket.SafeCommMessage;
import com.calvilor.wms.R;
import com.hollywood.basics.log.DumpLogger;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps this phone's link to the SafeComm server: relays messages and alerts, and reports
 * who is driving.
 *
 * The link: the PREFERENCE_WEBSOCKET_URL preference (default: the BubbleVariables URL), then
 * "/" and this phone's socket id ("WMS" + its number). Besides composeMessageString's messages
 * it sends, in the same style: "<sc op='P'/>" ping, "<sc op='A'><from/><to/><s>1</s></sc>"
 * alert, "<sc op='D'><ds>D|N</ds><from/></sc>" its driving status, "<sc op='I'><ph/></sc>" and
 * "<sc op='R'><ph/></sc>" add and remove interest in a phone's driving status.
 */
public class SocketService extends Service implements ISpeedListener {

	public static final String BROADCAST_ACTION_SERVICE_STARTED = "com.calvilor.wms.SERVICE_STARTED";
	public static final String BROADCAST_ACTION_INCOMING_MESSAGE = "com.calvilor.wms.INCOMING_MESSAGE";
	public static final String BROADCAST_ACTION_OUTGOING_MESSAGE = "com.calvilor.wms.OUTGOING_MESSAGE";
	public static final String BROADCAST_ACTION_OUTGOING_ALERT = "com.calvilor.wms.OUTGOING_ALERT";
	public static final String BROADCAST_ACTION_MESSAGE_DELIVERY_CONFIRMED = "com.calvilor.wms.MESSAGE_DELIVERY_CONFIRMED";
	public static final String BROADCAST_ACTION_DRIVING_STATUS = "com.calvilor.wms.DRIVING_STATUS";
	public static final String BROADCAST_ACTION_MY_DRIVING_STATUS = "com.calvilor.wms.MY_DRIVING_STATUS";
	public static final String BROADCAST_ACTION_ADD_INTEREST_IN_DRIVING = "com.calvilor.wms.ADD_INTEREST_IN_DRIVING";
	public static final String BROADCAST_ACTION_REMOVE_INTEREST_IN_DRIVING = "com.calvilor.wms.REMOVE_INTEREST_IN_DRIVING";
	public static final String BROADCAST_ACTION_REGISTER_INTEREST_IN_DRIVING_STATUS = "com.calvilor.wms.REGISTER_INTEREST_IN_DRIVING_STATUS";
	public static final String BROADCAST_ACTION_SPEED_THRESHOLD = "com.calvilor.wms.SPEED_THRESHOLD";
	public static final String BROADCAST_ACTION_OVERRIDE_BLOCK_UI = "com.calvilor.wms.OVERRIDE_BLOCK_UI";
	public static final String BROADCAST_ACTION_PHONE_OFF_HOOK = "com.calvilor.wms.PHONE_OFF_HOOK";
	public static final String BROADCAST_ACTION_PHONE_ON_HOOK = "com.calvilor.wms.PHONE_ON_HOOK";

	public static final String EXTRA_INFO_PHONE_NUMBER = "phoneNumber";
	public static final String EXTRA_INFO_NAME = "name";
	public static final String EXTRA_INFO_TEXT_MESSAGE = "textMessage";
	public static final String EXTRA_INFO_DRIVING_STATUS = "drivingStatus";
	public static final String EXTRA_SPEED_THRESHOLD = "speedThreshold";

	public static final String MY_PREFERENCES = "WMSPreferences";
	public static final String PREFERENCE_USE_SMS = "useSMS";

	/** The websocket URL to use instead of the BubbleVariables one (in MY_PREFERENCES). */
	public static final String PREFERENCE_WEBSOCKET_URL = "websocketUrl";

	/**
	 * Wait between a dropped link and the next connect attempt, used by dropped.
	 */
	static final long RECONNECT_DELAY_MILLIS = 5000;
	static final int GPS_FREQUENCY_SECONDS = 5;
	static final String ALERT_SEVERITY = "1";  // the severity that plays the warning
	private static final int NOTIFICATION_ID = 1;
	private static final String NOTIFICATION_CHANNEL = "SocketService";

	/**
	 * Static so getCurrentDrivingStatus works without an instance; onDestroy resets it so a new
	 * instance reports nothing until its own first speed reading.
	 */
	private static String currentDrivingStatus = null;

	/**
	 * Bound to the main looper; every socket and GPS callback is re-posted here so the fields
	 * below change on one thread.
	 */
	Handler handler;
	/**
	 * Replaced by each connect; dropped compares a closing client against it so only the current
	 * link schedules a reconnect.
	 */
	WebSocketClient webSocket = null;
	String myPhoneNumber;
	WMSSettings settings = new WMSSettings();
	GPSSpeedDetector gpsSpeedDetector;
	HUDView hudView = null;
	PendingIntent wakeUpAlarm;
	/**
	 * While true, a switch to driving does not bring the HUD back, so an ongoing call stays
	 * usable.
	 */
	boolean isPhoneOffHook = false;
	/**
	 * Cleared by each ping and set again by a pong or a newly opened link; pongCheck closes the
	 * link if it is still false.
	 */
	boolean pongReceived = true;
	/**
	 * Set first in onDestroy; connect and dropped check it because a close callback can still
	 * arrive after destruction.
	 */
	boolean isStopped = false;
	/**
	 * A set, so adding the same phone string twice keeps one entry; entries are the raw strings
	 * the screens sent, not socket ids.
	 */
	Set<String> drivingInterests = new HashSet<String>();  // sent again on each new link

	/** "D" while this phone's owner drives, "N" when not, null before any GPS fix. */
	public static String getCurrentDrivingStatus() {
		return currentDrivingStatus;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs by being started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
		// Settings are restored before GPS starts, because currentSpeedChanged compares against
		// settings.thresholdSpeedMph.
		settings.restoreFromPreferences(this);
		// Read before connect, since the link URL ends with this number's socket id.
		myPhoneNumber = getMyPhoneNumber();
		startForeground(NOTIFICATION_ID, createNotification());

		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_ACTION_OUTGOING_MESSAGE);
		filter.addAction(BROADCAST_ACTION_OUTGOING_ALERT);
		filter.addAction(BROADCAST_ACTION_ADD_INTEREST_IN_DRIVING);
		filter.addAction(BROADCAST_ACTION_REMOVE_INTEREST_IN_DRIVING);
		filter.addAction(BROADCAST_ACTION_REGISTER_INTEREST_IN_DRIVING_STATUS);
		filter.addAction(BROADCAST_ACTION_SPEED_THRESHOLD);
		filter.addAction(BROADCAST_ACTION_PHONE_OFF_HOOK);
		filter.addAction(BROADCAST_ACTION_PHONE_ON_HOOK);
		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app, matching
		// sendAppBroadcast, which addresses intents to this package.
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		// Connecting is asynchronous; if the link is not open when the first ping fires, the ping
		// is only logged and pongCheck then closes the client.
		connect();
		handler.postDelayed(ping, BubbleVariables.PING_SOCKET_SLEEP_MILLIS);
		// The detector and its checker thread are started separately; onDestroy stops both with
		// cleanup, stopThread and interrupt.
		gpsSpeedDetector = new GPSSpeedDetector(this, this, GPS_FREQUENCY_SECONDS);
		gpsSpeedDetector.start();
		gpsSpeedDetector.gpsCheckerThread.start();
		// AlarmReceiver starts the service again should it be stopped.
		wakeUpAlarm = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, wakeUpAlarm);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent
		// itself is not read.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		isStopped = true;
		// Drops pending ping, pongCheck and reconnect runnables and any socket callbacks still
		// queued.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);
		gpsSpeedDetector.cleanup();
		gpsSpeedDetector.stopThread = true;  // read by gpsCheckerThread
		gpsSpeedDetector.gpsCheckerThread.interrupt();
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(wakeUpAlarm);
		// Removes the overlay so that it does not outlive the service.
		showHUD(false);
		if (webSocket != null)
			webSocket.close();
		currentDrivingStatus = null;
		super.onDestroy();
	}

	private android.app.Notification createNotification() {
		// From Android O, a notification needs its channel to exist; IMPORTANCE_LOW keeps the
		// ongoing foreground notice quiet.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
		return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
				.setSmallIcon(R.drawable.logo_car_icon)
				.setContentTitle(getString(R.string.app_name))
				.setOngoing(true)
				.build();
	}

	// ************************************* the link *************************************

	void connect() {
		// Also guards a reconnect that was posted before onDestroy ran.
		if (isStopped)
			return;
		// A stored PREFERENCE_WEBSOCKET_URL wins; without one,
		// BubbleVariables.USE_DEV_WEBSOCKET_SERVER picks the dev or prod URL.
		String url = getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE).getString(PREFERENCE_WEBSOCKET_URL,
				BubbleVariables.USE_DEV_WEBSOCKET_SERVER ? BubbleVariables.WEBSOCKET_DEV_URL : BubbleVariables.WEBSOCKET_PROD_URL);
		log("connect to " + url + " as " + socketId(myPhoneNumber));
		// The callbacks below run on the library's thread, so each hands its work to handler;
		// onClose captures the client itself so dropped can tell a stale link from the current
		// one.
		webSocket = new WebSocketClient(URI.create(url + "/" + socketId(myPhoneNumber))) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				handler.post(() -> opened());
			}

			@Override
			public void onMessage(String xml) {
				handler.post(() -> received(xml));
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				WebSocketClient client = this;
				handler.post(() -> dropped(client, reason));
			}

			@Override
			public void onError(Exception ex) {
				// Only logs; any reconnect comes through onClose and dropped.
				log("websocket error: " + ex);
			}
		};
		webSocket.connect();
	}

	void opened() {
		// Marks the new link as alive so a pongCheck left over from the previous link does not
		// close it.
		pongReceived = true;
		// Order on each open: re-register every stored interest, then send this phone's status if
		// known, then tell the screens the service is up.
		for (String phone : drivingInterests)
			send("<sc op='I'><ph>" + socketId(phone) + "</ph></sc>");
		if (currentDrivingStatus != null)
			sendMyDrivingStatus();
		sendAppBroadcast(new Intent(BROADCAST_ACTION_SERVICE_STARTED));
	}

	/** A closed or failed link is tried again after RECONNECT_DELAY_MILLIS. */
	void dropped(WebSocketClient client, String reason) {
		log("link dropped: " + reason);
		// For example, pongCheck closes the current client, onClose posts dropped, and connect
		// runs again 5000 ms later; a close from a client that connect already replaced does
		// nothing.
		if (client == webSocket && !isStopped)
			handler.postDelayed(() -> connect(), RECONNECT_DELAY_MILLIS);
	}

	/**
	 * Reschedules itself unconditionally, so pinging continues whether or not the link is open,
	 * until onDestroy removes it.
	 */
	Runnable ping = new Runnable() {
		public void run() {
			pongReceived = false;
			send("<sc op='P'/>");
			handler.postDelayed(pongCheck, BubbleVariables.PONG_SOCKET_SLEEP_MILLIS);
			handler.postDelayed(this, BubbleVariables.PING_SOCKET_SLEEP_MILLIS);
		}
	};

	Runnable pongCheck = new Runnable() {
		public void run() {
			// The forced close runs through onClose and dropped, which schedules a reconnect.
			if (!pongReceived && webSocket != null)
				webSocket.closeConnection(CloseFrame.ABNORMAL_CLOSE, "no pong");
		}
	};

	void send(String xml) {
		// Nothing is queued: a frame sent while the link is down is only logged and never retried
		// by this method.
		if (webSocket != null && webSocket.isOpen())
			webSocket.send(xml);
		else
			log("not connected, not sent: " + xml);
	}

	void received(String xml) {
		try {
			// Unknown frames come back as null and are only logged.
			DomainObject object = DomainObject.fromXML(xml);
			if (object == null) {
				log("unknown message: " + xml);
			} else if (object.isPong()) {
				pongReceived = true;
			} else if (object.isSafeCommMessage()) {
				SafeCommMessage message = (SafeCommMessage) object;
				// A severity-only message just plays the warning; it is neither stored nor
				// broadcast.
				if (message.isSeverityOnly()) {
					message.playWarning(this);
				} else if (message.isTextMessage()) {
					// For example, a sender id of "WMS15551234567" becomes "5551234567", the form
					// the contact table keeps.
					String phone = phoneOf(message.getFrom());
					store(true, phone, null, message.getMessage());
					// Raises the application's changed flag before the broadcast, so screens that
					// react to it see the new row.
					WeMessageSafeApplication.getInstance().setHasSystemMessagesChanged(true);
					Intent intent = new Intent(BROADCAST_ACTION_INCOMING_MESSAGE);
					intent.putExtra(EXTRA_INFO_PHONE_NUMBER, phone);
					intent.putExtra(EXTRA_INFO_TEXT_MESSAGE, message.getMessage());
					sendAppBroadcast(intent);
				}
			} else if (object.isMessageConfirmation()) {
				// Marks every message to that contact as delivered, not a single message.
				String phone = phoneOf(((MessageConfirmation) object).phoneNumber);
				ContactDataSource dataSource = ContactDataSource.createNewInstance(this);
				try {
					dataSource.open();
					dataSource.updateMessagesDeliveredForContact(phone);
				} finally {
					// Closed in finally so a failing update does not leave the data source open.
					dataSource.close();
				}
				Intent intent = new Intent(BROADCAST_ACTION_MESSAGE_DELIVERY_CONFIRMED);
				intent.putExtra(EXTRA_INFO_PHONE_NUMBER, phone);
				sendAppBroadcast(intent);
			} else if (object.isDrivingStatus()) {
				DrivingStatus status = (DrivingStatus) object;
				String phone = phoneOf(status.getPhoneNumber());
				Intent intent = new Intent(BROADCAST_ACTION_DRIVING_STATUS);
				intent.putExtra(EXTRA_INFO_PHONE_NUMBER, phone);
				intent.putExtra(EXTRA_INFO_DRIVING_STATUS, status.isDriving() ? DrivingStatus.STATUS_DRIVING : DrivingStatus.STATUS_NOT_DRIVING);
				sendAppBroadcast(intent);
				// Besides the live broadcast, the status is persisted on every conversation that
				// matches this phone.
				saveConversationDrivingStatus(phone, status.getConversationDrivingStatus());
			} else if (object.isGetDrivingStatus()) {
				// The server is asking for this phone's status; before the first speed reading
				// there is nothing to report.
				if (currentDrivingStatus != null)
					sendMyDrivingStatus();
			} else {
				log("server says: " + xml);
			}
		} catch (Exception e) {
			// Catching here keeps one bad frame from throwing out of a handler callback on the
			// main thread.
			log("cannot handle " + xml + ": " + e);
		}
	}

	// ************************************* the screens' requests *************************************

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Read for every action; the alert and interest actions use it as the target phone.
			String phone = intent.getStringExtra(EXTRA_INFO_PHONE_NUMBER);
			if (action.equals(BROADCAST_ACTION_OUTGOING_MESSAGE)) {
				String text = intent.getStringExtra(EXTRA_INFO_TEXT_MESSAGE);
				// An empty message has nothing to deliver.
				if (phone != null && text != null && text.length() > 0) {
					send(SafeCommMessage.composeMessageString(socketId(myPhoneNumber), socketId(phone), text));
					// Normalises through socketId and phoneOf: "+1 (555) 123-4567" becomes
					// "WMS15551234567" and is stored as "5551234567".
					store(false, phoneOf(socketId(phone)), intent.getStringExtra(EXTRA_INFO_NAME), text);
				}
			} else if (action.equals(BROADCAST_ACTION_OUTGOING_ALERT)) {
				send("<sc op='A'><from>" + socketId(myPhoneNumber) + "</from><to>" + socketId(phone) + "</to><s>" + ALERT_SEVERITY + "</s></sc>");
			} else if (action.equals(BROADCAST_ACTION_ADD_INTEREST_IN_DRIVING)) {
				// Also records the phone so that opened sends the interest again after a
				// reconnect.
				addInterestInDriving(phone);
			} else if (action.equals(BROADCAST_ACTION_REMOVE_INTEREST_IN_DRIVING)) {
				// Removal matches the exact string that was added, so the screens must send the
				// same form they used to add it.
				drivingInterests.remove(phone);
				send("<sc op='R'><ph>" + socketId(phone) + "</ph></sc>");
			} else if (action.equals(BROADCAST_ACTION_REGISTER_INTEREST_IN_DRIVING_STATUS)) {
				// Registers interest in every stored conversation that has a phone number, sending
				// one 'I' frame each.
				for (Conversation conversation : DatabaseClient.getDatabaseClient(context).getAppCoreDatabase().conversationsDao().getAll()) {
					if (conversation.hasPhoneNumber())
						addInterestInDriving(conversation.getPhoneNumber());
				}
			} else if (action.equals(BROADCAST_ACTION_SPEED_THRESHOLD)) {
				// A missing extra keeps the current threshold.
				settings.thresholdSpeedMph = intent.getIntExtra(EXTRA_SPEED_THRESHOLD, settings.thresholdSpeedMph);
			} else if (action.equals(BROADCAST_ACTION_PHONE_OFF_HOOK)) {
				// A call lifts the overlay, so the call can be handled.
				isPhoneOffHook = true;
				// The override is broadcast only when an overlay was actually up.
				if (hudView != null) {
					showHUD(false);
					sendAppBroadcast(new Intent(BROADCAST_ACTION_OVERRIDE_BLOCK_UI));
				}
			} else if (action.equals(BROADCAST_ACTION_PHONE_ON_HOOK)) {
				isPhoneOffHook = false;
				// After a call, the HUD returns only if this phone is still marked as driving.
				showHUD(DrivingStatus.STATUS_DRIVING.equals(currentDrivingStatus));
			}
		}
	};

	void addInterestInDriving(String phone) {
		// A null phone is ignored, so nothing is added or sent.
		if (phone == null)
			return;
		drivingInterests.add(phone);
		send("<sc op='I'><ph>" + socketId(phone) + "</ph></sc>");
	}

	void store(boolean incoming, String phone, String name, String text) {
		ContactDataSource dataSource = ContactDataSource.createNewInstance(this);
		// The data source is opened here and always closed in finally, even if an insert throws.
		try {
			dataSource.open();
			// As the default SMS app the screens read the SMS provider: the text goes there first.
			if (dataSource instanceof SMSContactDataSource)
				SMSUtils.insertSmsMessage(this, -1, incoming ? 0 : 1, System.currentTimeMillis(), incoming ? Telephony.Sms.MESSAGE_TYPE_INBOX
						: Telephony.Sms.MESSAGE_TYPE_SENT, null, phone, text, SMSUtils.getThreadId(this, phone));
			// The contact data source gets the row in every case; the provider insert above
			// happens only for SMSContactDataSource.
			dataSource.insert(this, incoming, phone, name, text);
		} finally {
			dataSource.close();
		}
	}

	void saveConversationDrivingStatus(String phone, int status) {
		for (Conversation conversation : DatabaseClient.getDatabaseClient(this).getAppCoreDatabase().conversationsDao().getAll()) {
			// Comparing socket ids makes formatting irrelevant: "(555) 123-4567" and "15551234567"
			// both become "WMS15551234567"; every matching conversation is updated.
			if (conversation.hasPhoneNumber() && socketId(conversation.getPhoneNumber()).equals(socketId(phone))) {
				conversation.setDrivingStatus(status);
				// insertOrUpdate replaces the whole row by thread id, so the rest of the
				// conversation is written back as read.
				DatabaseClient.getDatabaseClient(this).getAppCoreDatabase().conversationsDao().insertOrUpdate(conversation);
			}
		}
	}

	// ************************************* driving *************************************

	@Override
	public void currentSpeedChanged(float aSpeed, long aTime, double aLatitude, double aLongitude) {
		// The comparison is strict: with a threshold of 15, a speed of 15 gives "N" and 15.1 gives
		// "D".
		handler.post(() -> setMyDrivingStatus(aSpeed > settings.thresholdSpeedMph ? DrivingStatus.STATUS_DRIVING : DrivingStatus.STATUS_NOT_DRIVING));
	}

	void setMyDrivingStatus(String status) {
		// Repeated readings with the same status do nothing, so the broadcast, the 'D' frame and
		// the HUD change fire only on a change; the first reading always passes because the status
		// starts as null.
		if (status.equals(currentDrivingStatus))
			return;
		currentDrivingStatus = status;
		log("my driving status: " + status);
		Intent intent = new Intent(BROADCAST_ACTION_MY_DRIVING_STATUS);
		intent.putExtra(EXTRA_INFO_DRIVING_STATUS, status);
		sendAppBroadcast(intent);
		// If the link is down the frame is only logged; opened sends the status again once
		// connected.
		sendMyDrivingStatus();
		showHUD(status.equals(DrivingStatus.STATUS_DRIVING) && !isPhoneOffHook);
	}

	void sendMyDrivingStatus() {
		// Callers make sure currentDrivingStatus is non-null: setMyDrivingStatus sets it first,
		// and the others check it.
		send("<sc op='D'><ds>" + currentDrivingStatus + "</ds><from>" + socketId(myPhoneNumber) + "</from></sc>");
	}

	/** While driving a see-through HUDView over every screen takes the touches and keys. */
	void showHUD(boolean show) {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		try {
			// Both branches are idempotent: the overlay is added at most once and removed only if
			// present.
			if (show && hudView == null) {
				hudView = new HUDView(this);
				// TYPE_APPLICATION_OVERLAY from Android O, TYPE_PHONE before it; a flags value of
				// 0 leaves the window focusable and touchable, so it takes input over the screens
				// below.
				windowManager.addView(hudView, new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
						0, PixelFormat.TRANSLUCENT));
			} else if (!show && hudView != null) {
				windowManager.removeView(hudView);
				hudView = null;
			}
		} catch (Exception e) {
			log("HUD: " + e);
			// Forgetting the view after a failure lets a later call try to add it again.
			hudView = null;
		}
	}

	public void userTouchedScreen() {
		log("screen touched while driving");
	}

	public void userTouchedKey() {
		log("key pressed while driving");
	}

	@Override
	public void acquiringSpeed() {
	}

	@Override
	public void gpsEnabled() {
		log("GPS enabled");
	}

	@Override
	public void gpsDisabled() {
		log("GPS disabled");
	}

	@Override
	public void outOfGPSRange() {
		log("out of GPS range");
	}

	@Override
	public void speedLimitExceeded(float aSpeed) {
	}

	@Override
	public void locationChanged(double latitude, double longitude) {
	}

	// ************************************* helpers *************************************

	private void sendAppBroadcast(Intent intent) {
		// Setting the package limits delivery to this app's receivers.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/** "WMS" + the number's digits, with the country code 1 the app's numbers carry. */
	static String socketId(String phone) {
		// Keeps digits only and prefixes a 1 unless the digits already start with 1:
		// "555-123-4567" becomes "15551234567", "+1 555 123 4567" becomes "15551234567", and null
		// becomes "1".
		String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
		if (!digits.startsWith("1"))
			digits = "1" + digits;
		return BubbleVariables.WE_MESSAGE_SAFE_SOCKET_PREFIX + digits;
	}

	/** The number of a socket id as the contact table keeps it: no prefix, no country code 1. */
	static String phoneOf(String socketId) {
		// The reverse of socketId: "WMS15551234567" becomes "5551234567"; null passes through, and
		// an input without the prefix still loses a leading 1.
		String phone = socketId;
		if (phone != null && phone.startsWith(BubbleVariables.WE_MESSAGE_SAFE_SOCKET_PREFIX))
			phone = phone.substring(BubbleVariables.WE_MESSAGE_SAFE_SOCKET_PREFIX.length());
		if (phone != null && phone.startsWith("1"))
			phone = phone.substring(1);
		return phone;
	}

	private String getMyPhoneNumber() {
		// The test flag overrides the SIM number, so every socket id built from myPhoneNumber uses
		// the test number.
		if (BubbleVariables.USE_TEST_PHONE_NUMBER)
			return BubbleVariables.TEST_PHONE_NUMBER;
		try {
			String number = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			// Only a leading "+" is removed here; other formatting is stripped later by socketId.
			if (number != null && number.startsWith("+"))
				number = number.substring(1);
			return number;
		} catch (Exception e) {
			// Any exception from the telephony lookup yields "", which socketId turns into the
			// bare prefix plus "1".
			return "";
		}
	}

	private void log(String aString) {
		DumpLogger.log(this, "SocketService: " + aString);
	}
}
