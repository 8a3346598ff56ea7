/*
 * Robolectric tests of SMSChatActivity over SMS provider rows seeded with TestUtil.addSms. The
 * open helper starts the chat with a thread id, a title and a "thread_number" extra, then drains.
 * The tests check date ordering, read marking, sending through the outbox, row reuse in the
 * message adapter and the cap on how many messages load. sent and shownAlone feed hand-built
 * MessagesTb rows straight into the adapter, one at a time.
 */
package com.calvilor.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;

import com.calvilor.TestUtil;
import com.calvilor.database.entities.AttachmentsTb;
import com.calvilor.database.entities.MessageAttachment;
import com.calvilor.database.entities.MessagesTb;
import com.calvilor.wms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import stubs.StandInProviders;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SMSChatActivityTest {
    static final String ANN = "6045550101";
    Application app;

    @Before
    public void setUp() throws Exception {
        app = TestUtil.setUpPhone();
    }

    private SMSChatActivity open(long threadId, String title, String number) {
        // The title drives the header text, and "thread_number" carries the number the chat
        // replies to.
        Intent intent = new Intent(app, SMSChatActivity.class).putExtra(SMSChatActivity.THREAD_ID, threadId)
                .putExtra(SMSChatActivity.TITLE, title).putExtra("thread_number", number);
        SMSChatActivity chat = Robolectric.buildActivity(SMSChatActivity.class, intent).setup().get();
        TestUtil.drain();
        return chat;
    }

    /** The thread shows oldest first and is marked read; a typed text goes out by SMS through the outbox. */
    @Test
    public void showsTheThreadAndSendsAnSms() {
        StandInProviders.addContact("Ann Lee", ANN);
        long now = System.currentTimeMillis();
        // Inserted newest first, a minute then two minutes before now, so the expected order
        // proves sorting by date and not by insertion.
        TestUtil.addSms(ANN, "Are you driving?", Telephony.Sms.MESSAGE_TYPE_INBOX, now - 60000);
        TestUtil.addSms(ANN, "Hi there", Telephony.Sms.MESSAGE_TYPE_INBOX, now - 120000);
        long threadId = Telephony.Threads.getOrCreateThreadId(app, ANN);

        SMSChatActivity chat = open(threadId, "Ann Lee", ANN);
        assertEquals("Ann Lee", chat.binding.contactName.getText().toString());
        assertEquals(asList("Hi there", "Are you driving?"), TestUtil.rowTexts(chat.binding.messagesRyc, R.id.message_tv));
        // Queries every SMS, not just this thread's, for rows still unread after opening.
        Cursor unread = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, "read = 0", null, null);
        assertEquals(0, unread.getCount());

        chat.binding.messageEdt.setText("On my way");
        chat.binding.sendButton.performClick();
        TestUtil.drain();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(ANN, sent.getDestinationAddress());
        assertEquals("On my way", sent.getText());
        Cursor outbox = app.getContentResolver().query(Telephony.Sms.Outbox.CONTENT_URI, null, "thread_id = ?",
                new String[]{String.valueOf(threadId)}, null);
        assertEquals(1, outbox.getCount());
        // The sent text is appended after the two older messages.
        assertEquals(asList("Hi there", "Are you driving?", "On my way"), TestUtil.rowTexts(chat.binding.messagesRyc, R.id.message_tv));
        // The input is cleared after a send.
        assertEquals("", chat.binding.messageEdt.getText().toString());
    }

    /** A sent message as the chat holds it; an MMS with one part of this type, or none when null. */
    private static MessagesTb sent(boolean mms, String partType) {
        // With a type, the message carries one attachment row with a fixed part URI and the name
        // "card.vcf", whatever the type is. With null, the attachment object itself is null.
        MessageAttachment parts = partType == null ? null : new MessageAttachment(1, "", new ArrayList<>(asList(
                new AttachmentsTb(1L, 1, "content://mms/part/1", partType, 0, 0, "card.vcf"))));
        // Every row built here is a sent message with body "Hi"; only the MMS flag and the
        // attachment differ.
        return new MessagesTb(1, "Hi", Telephony.Sms.MESSAGE_TYPE_SENT, 0, null, 0, true, 1, mms, parts, "", "", "", 0);
    }

    private static View shownAlone(SMSChatActivity chat, MessagesTb message) {
        // Replaces the adapter's data with a single message and notifies, so the next layout
        // rebinds row 0.
        chat.adapter.setData(new ArrayList<>(asList(message)));
        chat.adapter.notifyDataSetChanged();
        // Lays out the list. Its result is ignored, and the first child is returned as the bound
        // row.
        TestUtil.rowTexts(chat.binding.messagesRyc, R.id.message_tv);
        return chat.binding.messagesRyc.getChildAt(0);
    }

    /** A row reused for another message keeps nothing of the old one's attachment. */
    @Test
    public void reusedRowsDropTheOldAttachment() {
        SMSChatActivity chat = open(Telephony.Threads.getOrCreateThreadId(app, ANN), ANN, ANN);
        // A vCard MMS is bound first, so the row that a plain SMS gets next may hold the old
        // binding.
        shownAlone(chat, sent(true, "text/x-vcard"));
        shownAlone(chat, sent(false, null)).findViewById(R.id.root).performClick();
        // Clicking the plain SMS row must start nothing.
        assertNull(shadowOf(chat).getNextStartedActivity());

        shownAlone(chat, sent(true, "image/png"));
        // After an image MMS, an MMS with no parts must hide the preview.
        assertEquals(View.GONE, shownAlone(chat, sent(true, null)).findViewById(R.id.attachment_preview).getVisibility());
    }

    /** Of a long thread only the 30 newest messages are shown. */
    @Test
    public void showsTheThirtyNewestMessages() {
        long now = System.currentTimeMillis();
        // Creates m0 through m44, one minute apart, with m0 oldest at 45 minutes before now. The
        // 30 newest are m15 to m44, so m15 is shown first.
        for (int i = 0; i < 45; i++) {
            TestUtil.addSms(ANN, "m" + i, Telephony.Sms.MESSAGE_TYPE_INBOX, now - (45 - i) * 60000L);
        }
        SMSChatActivity chat = open(Telephony.Threads.getOrCreateThreadId(app, ANN), ANN, ANN);
        assertEquals(30, chat.adapter.getItemCount());
        assertEquals("m15", TestUtil.rowTexts(chat.binding.messagesRyc, R.id.message_tv).get(0));
    }
}
