/*
 * Drives the app's SMS receivers, sender service and compose screen through Robolectric, with a
 * phone set up by TestUtil. One test delivers an incoming SMS as a hand-built PDU and checks the
 * provider inbox, the app's Room-style database and the notification. Another test sends from the
 * chat screen, then fires the sent PendingIntent to move the message from outbox to sent. A third
 * test covers the system quick-reply service and SENDTO intents from other apps, with and without
 * a body.
 */
package com.calvilor.utils.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Telephony;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.calvilor.TestUtil;
import com.calvilor.activities.SMSChatActivity;
import com.calvilor.database.DatabaseClient;
import com.calvilor.database.entities.MessagesTb;
import com.calvilor.wms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInProviders;

import java.io.ByteArrayOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiversTest {
    static final String ANN = "6045550101";
    Application app;

    @Before
    public void setUp() throws Exception {
        app = TestUtil.setUpPhone();
    }

    /** A GSM SMS-DELIVER PDU, as the radio hands it to the default SMS app. */
    static byte[] deliverPdu(String from, String text) {
        // Builds the PDU byte by byte: a fixed header, the sender address, fixed protocol and
        // timestamp bytes, then the length and packed text.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length is the count of digits, not bytes; "6045550101" gives 10.
        pdu.write(from.length());
        pdu.write(0x81);
        // Digits are stored two per byte, so an odd count is padded with F to make the last pair
        // complete.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written swapped: "60" becomes the hex byte 0x06 and "45" becomes 0x54.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[]{0x42, 0x10, 0x10, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        // The user-data length counts characters (7-bit septets), not the bytes written after it.
        pdu.write(text.length());
        int bits = 0;
        int septets = 0;
        for (char c : text.toCharArray()) {
            // Each character's low 7 bits are appended above the bits already pending: "Ca" gives
            // 0x43 at bit 0, then 0x61 shifted left by 7, which is 0x30C3 with 14 bits pending.
            septets |= (c & 0x7f) << bits;
            bits += 7;
            // Whole bytes are flushed from the bottom; in the "Ca" example, 0xC3 is written and
            // 0x30 stays with 6 bits pending.
            while (bits >= 8) {
                pdu.write(septets & 0xff);
                septets >>>= 8;
                bits -= 8;
            }
        }
        // Any remaining bits, fewer than 8, are written as one final byte so that the last
        // character is not lost.
        if (bits > 0) {
            pdu.write(septets & 0xff);
        }
        return pdu.toByteArray();
    }

    /** An incoming SMS lands in the provider's inbox, the app's database and a notification. */
    @Test
    public void incomingSmsIsStoredAndNotified() {
        // A matching contact lets the stored message, and the notification, carry the name "Ann
        // Lee" instead of the number.
        StandInProviders.addContact("Ann Lee", ANN);
        // An explicit broadcast to this package, with the PDU array under "pdus" and format
        // "3gpp", reaches the app's deliver receiver.
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(app.getPackageName())
                .putExtra("pdus", new Object[]{deliverPdu(ANN, "Call me later")}).putExtra("format", "3gpp"));
        TestUtil.drain();

        Cursor inbox = app.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, null, null, null, null);
        assertEquals(1, inbox.getCount());
        inbox.moveToFirst();
        assertEquals("Call me later", inbox.getString(inbox.getColumnIndexOrThrow(Telephony.Sms.BODY)));
        // Returns the existing thread for Ann, which is the one the receiver filed the message
        // under.
        long threadId = Telephony.Threads.getOrCreateThreadId(app, ANN);
        List<MessagesTb> stored = DatabaseClient.getDatabaseClient(app).getAppCoreDatabase().messagesDao().getThreadMessages(threadId);
        assertEquals(1, stored.size());
        assertEquals("Ann Lee", stored.get(0).getSenderName());
        assertEquals("Call me later", DatabaseClient.getDatabaseClient(app).getAppCoreDatabase().conversationsDao()
                .getConversationWithThreadId(threadId).getSnippet());
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Ann Lee", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Call me later", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The radio's sent report marks the message sent in the provider and in the app's database. */
    @Test
    public void sentReportUpdatesTheMessageType() throws Exception {
        // The thread is created up front so that the chat screen opens on a known thread ID that
        // the checks can query.
        long threadId = Telephony.Threads.getOrCreateThreadId(app, ANN);
        ActivityController<SMSChatActivity> controller = Robolectric.buildActivity(SMSChatActivity.class,
                new Intent(app, SMSChatActivity.class).putExtra(SMSChatActivity.THREAD_ID, threadId).putExtra("thread_number", ANN)).setup();
        TestUtil.drain();
        ((EditText) controller.get().findViewById(R.id.message_edt)).setText("Leaving now");
        controller.get().findViewById(R.id.send_button).performClick();
        TestUtil.drain();
        // The activity is destroyed before the sent report arrives, so the update below must not
        // depend on the chat screen being alive.
        controller.pause().stop().destroy();
        assertEquals(Telephony.Sms.MESSAGE_TYPE_OUTBOX, typeInAppDatabase(threadId));

        // Fires the sent PendingIntent the app handed to SmsManager, with RESULT_OK as if the
        // radio confirmed the send.
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(app, Activity.RESULT_OK, null);
        TestUtil.drain();
        Cursor sent = app.getContentResolver().query(Telephony.Sms.Sent.CONTENT_URI, null, null, null, null);
        assertEquals(1, sent.getCount());
        assertEquals(Telephony.Sms.MESSAGE_TYPE_SENT, typeInAppDatabase(threadId));
    }

    /**
     * Reads only the first message of the thread; each caller's thread holds exactly one.
     */
    private int typeInAppDatabase(long threadId) {
        return DatabaseClient.getDatabaseClient(app).getAppCoreDatabase().messagesDao().getThreadMessages(threadId).get(0).getType();
    }

    /** The system's quick reply (RESPOND_VIA_MESSAGE) sends the SMS; another app's SENDTO sends it when Send is pressed. */
    @Test
    public void quickReplyAndSendToSendTheSms() throws Exception {
        // The service is driven directly with an smsto: URI and EXTRA_TEXT, the way the system's
        // quick reply starts it.
        Robolectric.buildService(SMSSenderService.class, new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE,
                Uri.parse("smsto:" + ANN)).putExtra(Intent.EXTRA_TEXT, "In a meeting")).create().startCommand(0, 1);
        TestUtil.waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals("In a meeting", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        // Another app's body only fills the box: nothing is sent until the user presses Send.
        ComposeSmsActivity withBody = Robolectric.buildActivity(ComposeSmsActivity.class, new Intent(Intent.ACTION_SENDTO,
                Uri.parse("sms:" + ANN)).putExtra("sms_body", "On my way")).setup().get();
        // No toast right after opening shows that nothing was sent or reported just because a body
        // was supplied.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("On my way", ((EditText) withBody.findViewById(R.id.editTextMessage)).getText().toString());
        withBody.findViewById(R.id.buttonSend).performClick();
        // The previous send is still the last one recorded, so the wait keys on the new text
        // instead of on non-null.
        TestUtil.waitFor(() -> "On my way".equals(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText()));
        assertEquals(ANN, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        // A contacts app's SENDTO has no body: nothing is sent until text is typed and Send pressed.
        String bob = "6045550103";
        ComposeSmsActivity compose = Robolectric.buildActivity(ComposeSmsActivity.class,
                new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + bob))).setup().get();
        // Send with an empty box sends nothing; the provider count of 1 checked below would be 2
        // otherwise.
        compose.findViewById(R.id.buttonSend).performClick();
        ((EditText) compose.findViewById(R.id.editTextMessage)).setText("Running late");
        compose.findViewById(R.id.buttonSend).performClick();
        TestUtil.waitFor(() -> "Running late".equals(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText()));
        assertEquals(bob, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // Counts only the provider messages addressed to Bob, so the earlier sends to Ann do not
        // count.
        Cursor toBob = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms.BODY},
                Telephony.Sms.ADDRESS + "=?", new String[]{bob}, null);
        assertEquals(1, toBob.getCount());
    }
}
