package com.calvilor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SMSUtilsTest {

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
        thisYear.set(Calendar.DAY_OF_YEAR, thisYear.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1);
        assertEquals(thisYear.get(Calendar.DAY_OF_YEAR) == 1 ? "Jan 1" : "Jan 2", SMSUtils.formatTimestamp(seconds(thisYear)));

        Calendar lastYear = Calendar.getInstance();
        lastYear.set(lastYear.get(Calendar.YEAR) - 1, Calendar.MARCH, 4);
        assertEquals("Mar 4, " + lastYear.get(Calendar.YEAR), SMSUtils.formatTimestamp(seconds(lastYear)));
    }
}
