package com.selroria.edu.ui.view.date;

import android.view.View;

import com.selroria.edu.R;

import java.util.Calendar;

import liuyongxiang.robert.com.testtime.wheelview.OnWheelChangedListener;
import liuyongxiang.robert.com.testtime.wheelview.WheelView;

/**
 * Fills the date wheels found in the root by id (year, season, month, day) and keeps the day
 * wheel as long as the chosen month. Year item 0 is getStartYear(); month and day item 0 is the
 * 1st; season item 0 is the first quarter.
 */
public class DatePickerHelper {
    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    /** Screen height in pixels; when set, the wheel text size follows it. */
    public int screenHeight;

    private WheelView wv_year, wv_season, wv_month, wv_day;

    /**
     * cyclic: the month and day wheels wrap around their ends.
     */
    public DatePickerHelper(View root, boolean cyclic) {
        wv_year = (WheelView) root.findViewById(R.id.year);
        wv_season = (WheelView) root.findViewById(R.id.season);
        wv_month = (WheelView) root.findViewById(R.id.month);
        wv_day = (WheelView) root.findViewById(R.id.day);

        String[] years = new String[END_YEAR - START_YEAR + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (START_YEAR + i) + "年";
        }
        wv_year.setItems(years);
        wv_season.setItems(new String[]{"第一季度", "第二季度", "第三季度", "第四季度"});
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = (i + 1) + "月";
        }
        wv_month.setItems(months);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);

        // Added before anyone else's listeners, so the day wheel is already the right length when
        // they hear of a year or month change.
        OnWheelChangedListener lengthListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wv_year.addChangingListener(lengthListener);
        wv_month.addChangingListener(lengthListener);
        updateDays();
    }

    public static int getStartYear() {
        return START_YEAR;
    }

    /**
     * Turns the wheels to the date; month and day count from 1. The season wheel shows the
     * month's quarter.
     */
    public void setDate(int year, int month, int day) {
        if (screenHeight > 0) {
            float textSize = screenHeight / 45f;
            wv_year.setTextSize(textSize);
            wv_season.setTextSize(textSize);
            wv_month.setTextSize(textSize);
            wv_day.setTextSize(textSize);
        }
        wv_year.setCurrentItem(year - START_YEAR);
        wv_season.setCurrentItem((month - 1) / 3);
        wv_month.setCurrentItem(month - 1);
        wv_day.setCurrentItem(day - 1);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        String[] days = new String[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i + 1) + "日";
        }
        wv_day.setItems(days);
    }
}
