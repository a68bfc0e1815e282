/*
 * Checks DateUtils in GMT+8: formatting and parsing of timestamps, month lengths, the current
 * month's range, and trimming seconds. Runs as a plain JUnit test without Robolectric.
 */
package com.selroria.edu.tools;

import static org.junit.Assert.assertEquals;

import android.support.v4.util.Pair;
import java.util.Calendar;
import org.junit.Test;

public class DateUtilsTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600_000L;

    @Test
    public void formatTimestampUsesGmt8() {
        // Epoch 0 is 08:00 on the same day in GMT+8.
        assertEquals("1970-01-01 08:00:00", DateUtils.formatTimestamp(0L, true));
        assertEquals("1970-01-01", DateUtils.formatTimestamp(0L, false));
        // 16:00 UTC is already the next day in GMT+8.
        assertEquals("1970-01-02 00:00:00", DateUtils.formatTimestamp(16 * HOUR, true));
    }

    @Test
    public void parseDateTimeReadsGmt8On24HourClock() {
        assertEquals(0L, DateUtils.parseDateTime("1970-01-01 08:00:00"));
        // 12:30 must stay half past noon (a 12-hour pattern reads it as 00:30).
        assertEquals(4 * HOUR + 30 * 60_000L, DateUtils.parseDateTime("1970-01-01 12:30:00"));
        for (String s : new String[]{"2024-02-29 00:00:00", "2024-02-29 12:30:00", "2024-12-31 23:59:59"}) {
            // A leap day, half past noon, and the last second of the year must all survive a
            // parse-and-format round trip.
            assertEquals(s, DateUtils.formatTimestamp(DateUtils.parseDateTime(s), true));
        }
        // Unparseable text gives 0.
        assertEquals(0L, DateUtils.parseDateTime("not a date"));
    }

    @Test
    public void daysInMonth() {
        for (int m : new int[]{1, 3, 5, 7, 8, 10, 12}) assertEquals(31, DateUtils.getDaysInMonth(2023, m));
        for (int m : new int[]{4, 6, 9, 11}) assertEquals(30, DateUtils.getDaysInMonth(2023, m));
        assertEquals(28, DateUtils.getDaysInMonth(2023, 2));
        assertEquals(29, DateUtils.getDaysInMonth(2024, 2));
        // Century rule: 1900 is not a leap year, but 2000, divisible by 400, is.
        assertEquals(28, DateUtils.getDaysInMonth(1900, 2));
        assertEquals(29, DateUtils.getDaysInMonth(2000, 2));
    }

    @Test
    public void currentMonthRangeSpansTheWholeMonthInGmt8() {
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1.
        int m = now.get(Calendar.MONTH) + 1;
        Pair<Long, Long> range = DateUtils.getCurrentMonthRange();
        assertEquals(String.format("%d-%02d-01 00:00:00", y, m), DateUtils.formatTimestamp(range.first, true));
        // The range ends at 23:59:59 on the month's last day, taken from getDaysInMonth.
        assertEquals(String.format("%d-%02d-%02d 23:59:59", y, m, DateUtils.getDaysInMonth(y, m)),
                DateUtils.formatTimestamp(range.second, true));
    }

    @Test
    public void formatDateTimeMinutesDropsSeconds() {
        assertEquals("2020-05-06 13:45", DateUtils.formatDateTimeMinutes("2020-05-06 13:45:59"));
        assertEquals("", DateUtils.formatDateTimeMinutes(""));
        // Text that does not match the full date-time pattern gives "".
        assertEquals("", DateUtils.formatDateTimeMinutes("2020/05/06"));
    }
}
