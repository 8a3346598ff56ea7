package com.calvilor.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Telephony;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AlertDialog;

import com.calvilor.TestUtil;
import com.calvilor.database.DatabaseClient;
import com.calvilor.wms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandInProviders;

import java.time.Duration;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class NewContactMessageListActivityTest {

    /** The phone's threads are listed newest first, groups with their participant count; a tap opens the chat, a long press deletes. */
    @Test
    public void showsOpensAndDeletesConversations() throws Exception {
        Application app = TestUtil.setUpPhone();
        StandInProviders.addContact("Ann Lee", "6045550101");
        long now = System.currentTimeMillis();
        // Bob's message is one minute older than Ann's, and the group message below is two minutes
        // older, which fixes the expected order Ann, Bob, group.
        TestUtil.addSms("6045550102", "See you", Telephony.Sms.MESSAGE_TYPE_INBOX, now - 60000);
        TestUtil.addSms("6045550101", "Hello Ann", Telephony.Sms.MESSAGE_TYPE_SENT, now);
        // Bob's thread id is kept so the deletion can be checked against both stores at the end.
        long bobThread = Telephony.Threads.getOrCreateThreadId(app, "6045550102");
        // A set of two addresses gives a group thread. The SMS built next names this thread id
        // itself, so the row belongs to the group.
        long group = Telephony.Threads.getOrCreateThreadId(app, new HashSet<>(asList("6045550101", "6045550103")));
        ContentValues groupSms = new ContentValues();
        groupSms.put(Telephony.Sms.THREAD_ID, group);
        groupSms.put(Telephony.Sms.ADDRESS, "6045550103");
        groupSms.put(Telephony.Sms.BODY, "Lunch?");
        groupSms.put(Telephony.Sms.DATE, now - 120000);
        app.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, groupSms);

        NewContactMessageListActivity activity = Robolectric.buildActivity(NewContactMessageListActivity.class).setup().get();
        TestUtil.drain();
        // Ann's number shows her contact name and Bob, who has no contact, keeps his raw number.
        // The group row joins its members with a comma.
        assertEquals(asList("Ann Lee", "6045550102", "Ann Lee, 6045550103"), TestUtil.rowTexts(activity.binding.list, R.id.contactname));
        assertEquals(asList("Hello Ann", "See you", "Lunch?"), TestUtil.rowTexts(activity.binding.list, R.id.message));
        // Only the group row, at index 2, is checked, and it must show a participant count of 2.
        assertEquals("2", TestUtil.rowTexts(activity.binding.list, R.id.participants_number).get(2));
        // The progress overlay must be hidden once loading has finished.
        assertEquals(View.GONE, activity.binding.layoutProgress.getVisibility());

        activity.binding.list.getChildAt(0).findViewById(R.id.root).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(SMSChatActivity.class.getName(), chat.getComponent().getClassName());
        // The intent must carry Ann's thread id, found by asking the provider again for her
        // number's thread.
        assertEquals(Telephony.Threads.getOrCreateThreadId(app, "6045550101"), chat.getLongExtra(SMSChatActivity.THREAD_ID, 0));

        View row = activity.binding.list.getChildAt(1).findViewById(R.id.root);
        // A long press is simulated with a down event, then advancing the main looper past the
        // long-press timeout plus 100 ms so the callback fires, then an up event.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press must not also count as a tap, so no activity may be started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion runs in the background, so the queue is drained before the list and stores are
        // checked.
        TestUtil.drain();
        assertEquals(asList("Ann Lee", "Ann Lee, 6045550103"), TestUtil.rowTexts(activity.binding.list, R.id.contactname));
        // The provider must hold no SMS left in Bob's thread, and the app's conversations table no
        // row for it.
        Cursor bobSms = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, "thread_id = ?", new String[]{"" + bobThread}, null);
        assertEquals(0, bobSms.getCount());
        assertNull(DatabaseClient.getDatabaseClient(app).getAppCoreDatabase().conversationsDao().getConversationWithThreadId(bobThread));
    }
}
