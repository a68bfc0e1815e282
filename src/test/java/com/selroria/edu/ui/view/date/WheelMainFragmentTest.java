/*
 * Drives WheelMainFragment for each DateType inside a Robolectric activity by turning its wheels,
 * then checks the display text and the start and end timestamps it reports. The default time zone
 * is set to Asia/Shanghai around every test, so parsing, formatting and today's date all agree
 * with the fragment's calendar. show() must run before turn() and assertRange(), because both read
 * the page field it sets.
 */
package com.selroria.edu.ui.view.date;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import com.selroria.edu.R;
import com.selroria.edu.tools.DateUtils;
import com.selroria.edu.ui.view.date.WheelMainFragment.DateType;
import java.util.Calendar;
import java.util.TimeZone;
import liuyongxiang.robert.com.testtime.wheelview.WheelView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The date range and label each page of the date dialog gives for its wheels (GMT+8, as the app's users). */
@RunWith(RobolectricTestRunner.class)
public class WheelMainFragmentTest {
    private TimeZone zone;
    private WheelMainFragment page;

    @Before
    public void chinaTime() {
        // The JVM default is saved because TimeZone.setDefault is global and would otherwise leak
        // into later tests; restore() puts it back.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    private WheelMainFragment show(DateType type, boolean init, String start, String end) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A null start or end is passed as 0; init chooses whether the wheels open on this range
        // or on today.
        page = new WheelMainFragment(type, init, start == null ? 0 : DateUtils.parseDateTime(start),
                end == null ? 0 : DateUtils.parseDateTime(end));
        // commitNow attaches the fragment at once, so page.getView() is already set when turn()
        // runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /**
     * Items are 0-based indexes: for the year wheel, year minus getStartYear(); for months, 10 is
     * November; for days, 28 is the 29th.
     */
    private void turn(int wheelId, int item) {
        ((WheelView) page.getView().findViewById(wheelId)).setCurrentItem(item);
    }

    private void assertRange(String label, String start, String end) {
        assertEquals(label, page.getDisplayText());
        assertEquals(start, DateUtils.formatTimestamp(page.getStartTime(), true));
        assertEquals(end, DateUtils.formatTimestamp(page.getEndTime(), true));
    }

    @Test
    public void monthPageOpensOnTheGivenRangeAndEndsOnTheMonthsLastDay() {
        // 2024 is a leap year, so February ends on the 29th.
        show(DateType.MONTH, true, "2024-02-01 00:00:00", "2024-02-29 23:59:59");
        assertRange("2024年2月", "2024-02-01 00:00:00", "2024-02-29 23:59:59");
        // Only the year changes to 2023, which is not a leap year, so the end drops to 28 February
        // 23:59:59.
        turn(R.id.year, 2023 - DatePickerHelper.getStartYear());
        assertRange("2023年2月", "2023-02-01 00:00:00", "2023-02-28 23:59:59");
        turn(R.id.month, 10);
        assertRange("2023年11月", "2023-11-01 00:00:00", "2023-11-30 23:59:59");
    }

    @Test
    public void pageNotOpenedOnTheRangeStartsToday() {
        // With init false the February 2024 range is ignored and the page opens on today.
        show(DateType.DAY, false, "2024-02-01 00:00:00", "2024-02-29 23:59:59");
        Calendar today = Calendar.getInstance();
        // Calendar months are 0-based, hence the +1; the expected range is the whole current day.
        String day = String.format("%d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
        assertRange(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DATE) + "日",
                day + " 00:00:00", day + " 23:59:59");
        turn(R.id.year, 2024 - DatePickerHelper.getStartYear());
        turn(R.id.month, 1);
        // Index 28 is day 29, which exists only because the wheels now show February 2024.
        turn(R.id.day, 28);
        assertRange("2024年2月29日", "2024-02-29 00:00:00", "2024-02-29 23:59:59");
    }

    @Test
    public void seasonAndYearPagesSpanTheirMonths() {
        show(DateType.SEASON, true, "2023-05-01 00:00:00", "2023-05-31 23:59:59");
        // 5 May falls in the second quarter, so the range widens to 1 April through 30 June.
        assertRange("2023年第二季度", "2023-04-01 00:00:00", "2023-06-30 23:59:59");
        // Index 2 is the third quarter, July through September.
        turn(R.id.season, 2);
        assertRange("2023年第三季度", "2023-07-01 00:00:00", "2023-09-30 23:59:59");
        turn(R.id.season, 0);
        assertRange("2023年第一季度", "2023-01-01 00:00:00", "2023-03-31 23:59:59");

        // show() builds a new activity and replaces page, so the later assertions read the year
        // page.
        show(DateType.YEAR, true, "2023-05-01 00:00:00", "2023-05-31 23:59:59");
        assertRange("2023年", "2023-01-01 00:00:00", "2023-12-31 23:59:59");
    }

    @Test
    public void customPageEditsTheSideTappedLast() {
        show(DateType.CUSTOM, true, "2023-03-05 00:00:00", "2023-04-10 23:59:59");
        // The custom label is year.month.day without zero padding, joined by a hyphen.
        assertRange("2023.3.5-2023.4.10", "2023-03-05 00:00:00", "2023-04-10 23:59:59");
        // The start side is edited by default: index 6 moves the start to the 7th and leaves the
        // end as it was.
        turn(R.id.day, 6);
        assertRange("2023.3.7-2023.4.10", "2023-03-07 00:00:00", "2023-04-10 23:59:59");
        // Tapping the end-date row moves later wheel turns to the end date, so index 19 sets it to
        // 20 April.
        page.getView().findViewById(R.id.ll_endDate).performClick();
        turn(R.id.day, 19);
        assertRange("2023.3.7-2023.4.20", "2023-03-07 00:00:00", "2023-04-20 23:59:59");
    }
}
