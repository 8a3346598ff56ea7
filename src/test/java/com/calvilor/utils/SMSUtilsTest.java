package com.calvilor.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.calvilor.TestUtil;
import com.calvilor.database.entities.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SMSUtilsTest {

    /**
     * formatTimestamp takes seconds since the epoch, not milliseconds.
     */
    private static long seconds(Calendar calendar) {
        return calendar.getTimeInMillis() / 1000;
    }

    /** Today's messages show the time, this year's the day, older ones the day and year. */
    @Test
    public void formatsTimestampsByAge() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 21);
        today.set(Calendar.MINUTE, 5);
        assertEquals("9:05 PM", SMSUtils.formatTimestamp(seconds(today)));
        today.set(Calendar.HOUR_OF_DAY, 10);
        today.set(Calendar.MINUTE, 30);
        assertEquals("10:30 AM", SMSUtils.formatTimestamp(seconds(today)));

        Calendar thisYear = Calendar.getInstance();
        // January 1 or 2 keeps the date in this year but never today; on January 1 it picks the
        // 2nd.
        thisYear.set(Calendar.DAY_OF_YEAR, thisYear.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1);
        assertEquals(thisYear.get(Calendar.DAY_OF_YEAR) == 1 ? "Jan 1" : "Jan 2", SMSUtils.formatTimestamp(seconds(thisYear)));

        Calendar lastYear = Calendar.getInstance();
        // The time of day stays the current one; only the date moves back a year.
        lastYear.set(lastYear.get(Calendar.YEAR) - 1, Calendar.MARCH, 4);
        assertEquals("Mar 4, " + lastYear.get(Calendar.YEAR), SMSUtils.formatTimestamp(seconds(lastYear)));
    }

    /** A thread without photo, snippet or number diffs like any other: unchanged gives null, changed the new version. */
    @Test
    public void findsModifiedConversationsWithEmptyFields() {
        Conversation stored = new Conversation(7, null, 100, true, "Ann Lee", null, false, null);
        // A copy, so an unchanged thread is matched by its fields, not by identity.
        assertNull(SMSUtils.findModifiedConversation(new ArrayList<>(asList(new Conversation(stored))), stored));
        Conversation answered = new Conversation(7, "Ok", 200, true, "Ann Lee", null, false, null);
        assertSame(answered, SMSUtils.findModifiedConversation(new ArrayList<>(asList(answered)), stored));
    }

    /** A text too long for one SMS in its encoding goes in parts: 100 characters with a non-GSM letter need two. */
    @Test
    public void sendsATextInPartsWhenItsEncodingNeedsThem() throws Exception {
        // 12 characters times 8, plus 4, makes 100. "ô" is outside the GSM 7-bit alphabet, so the
        // text goes as UCS-2: 70 characters fit one SMS and 67 fit each part, hence two parts. It
        // is sent on subscription 1 and checked there.
        SMSUtils.sendSMSMessage(TestUtil.setUpPhone(), "Bientôt là. ".repeat(8) + "Ciao", "6045550101", 1, false);
        assertEquals(2, shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentMultipartTextMessageParams().getParts().size());
    }
}
