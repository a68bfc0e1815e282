/*
 * Formats and parses dates as strings and milliseconds. formatTimestamp and parseDateTime fix the
 * zone at GMT+8, while truncateToDay and the pattern-based formatDate and parseDate use the
 * device's default zone. getCurrentMonthRange combines getDaysInMonth and parseDateTime to get the
 * first and last second of the month, and formatDateTimeMinutes chains parseTimeMillis and
 * formatDate to drop the seconds. Parse failures are logged and turned into 0 or null, and every
 * call builds a fresh SimpleDateFormat, so no formatter is shared between threads.
 */
package com.selroria.edu.tools;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间处理工具类
 */

public class DateUtils {

    /**
     * 格式化时间戳
     * @param timestamp 时间戳（单位：ms）
     * @param withTime 是否包含时分秒
     * @return
     */
    public static String formatTimestamp(long timestamp, boolean withTime) {
        SimpleDateFormat sf;
        if(withTime) {
            sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        else {
            sf = new SimpleDateFormat("yyyy-MM-dd");
        }
        // The zone is fixed whatever the device setting; e.g. timestamp 0 formats as 1970-01-01
        // 08:00:00.
        sf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        return sf.format(new Date(timestamp));
    }

    /**
     * 字符串转为时间戳
     * @param dateTime 时间字符串
     * @return
     */
    public static long parseDateTime(String dateTime) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        // A failed parse leaves this at 0, so the caller gets 0 instead of an exception.
        long timestamp = 0;

        try {
            // parse(String) reads from the start and ignores trailing text after a complete match.
            Date date = sf.parse(dateTime);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timestamp;
    }

    /**
     * 获取某月的总天数
     *
     * @param year
     * @param month start at 1
     * @return
     */
    public static int getDaysInMonth(int year, int month) {
        // Months are compared as strings, so month must be 1 to 12; any other value, such as 0 or
        // 13, falls into the February branch.
        String[] thirty_one_days = new String[]{"1", "3", "5", "7", "8", "10", "12"};
        String[] thirty_days = new String[]{"4", "6", "9", "11"};
        List listThirtyOne = Arrays.asList(thirty_one_days);
        List listThirty = Arrays.asList(thirty_days);
        if (listThirtyOne.contains(String.valueOf(month))) {
            return 31;
        } else if (listThirty.contains(String.valueOf(month))) {
            return 30;
        } else {
            // Gregorian leap rule, with && binding before ||: 2024 gives 29, 1900 gives 28, 2000
            // gives 29.
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
                return 29;
            else
                return 28;
        }
    }

    /**
     * 截取到日期部分
     * @param timestamp
     * @return
     */
    public static Date truncateToDay(long timestamp) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;
        try {
            // Formatting to a day string and parsing it back drops the hours, minutes and seconds,
            // giving midnight of that date in the device's default zone; null is returned if the
            // parse fails.
            date = sf.parse(sf.format(timestamp));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return date;
    }

    /**
     * 获取当月的时间范围
     * @return
     */
    public static Pair<Long, Long> getCurrentMonthRange() {
        Calendar calendar = Calendar.getInstance();
        int yearNumber = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so 1 is added to match the 1-based month that
        // getDaysInMonth expects.
        int monthNumber = (calendar.get(Calendar.MONTH) + 1);
        int dayCountOfMonth = DateUtils.getDaysInMonth(yearNumber,monthNumber);

        // Zero-padding keeps the yyyy-MM-dd layout; e.g. March becomes "03".
        String monthStr = "";
        if (monthNumber < 10) {
            monthStr += "0" + monthNumber;
        } else {
            monthStr += monthNumber;
        }

        String dayCountStr = "";
        if (dayCountOfMonth < 10) {
            dayCountStr += "0" + dayCountOfMonth;
        } else {
            dayCountStr += dayCountOfMonth;
        }

        StringBuffer startDateTimeStr = new StringBuffer();
        startDateTimeStr.append(yearNumber).append("-");
        startDateTimeStr.append(monthStr).append("-");
        // Day 1 is written without padding, which the dd field still accepts when parsing.
        startDateTimeStr.append(1).append(" ");
        startDateTimeStr.append("00").append(":");
        startDateTimeStr.append("00").append(":");
        startDateTimeStr.append("00");

        StringBuffer endDateTimeStr = new StringBuffer();
        endDateTimeStr.append(yearNumber).append("-");
        endDateTimeStr.append(monthStr).append("-");
        endDateTimeStr.append(dayCountStr).append(" ");
        endDateTimeStr.append("23").append(":");
        endDateTimeStr.append("59").append(":");
        endDateTimeStr.append("59");

        // Both ends are parsed in GMT+8; e.g. in February 2024 the range runs from 2024-02-01
        // 00:00:00 to 2024-02-29 23:59:59, so the end falls one second before the next month
        // starts.
        long startTimeInMilleSeconds = parseDateTime(startDateTimeStr.toString());
        long endTimeInMilleSeconds = parseDateTime(endDateTimeStr.toString());

        return new Pair<>(startTimeInMilleSeconds, endTimeInMilleSeconds);
    }

    public static String formatDate(Date date, String pattern) {
        // Locale.CHINESE affects only localized text fields in the pattern, such as month or
        // weekday names; the zone is the device default.
        SimpleDateFormat sf = new SimpleDateFormat(pattern, Locale.CHINESE);
        return sf.format(date);
    }

    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    public static Date parseDate(String dateStr, String pattern) {
        SimpleDateFormat sf = new SimpleDateFormat(pattern, Locale.CHINESE);
        try {
            return sf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A malformed string gives null, which parseTimeMillis maps to 0.
        return null;
    }

    public static long parseTimeMillis(String dateTimeStr, String pattern) {
        Date date = parseDate(dateTimeStr, pattern);
        return date == null ? 0 : toMillis(date);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }


    /**
     * Turns a yyyy-MM-dd HH:mm:ss string into yyyy-MM-dd HH:mm, with an empty result for null,
     * empty or unparsable input; e.g. "2024-05-06 07:08:09" becomes "2024-05-06 07:08". Parsing
     * and formatting both use the default zone, so the clock time is kept.
     */
    public static String formatDateTimeMinutes(String dateTimeStr) {
        String formatTimeMinutes = "";
        if (!TextUtils.isEmpty(dateTimeStr)) {
            formatTimeMinutes = "";
            long timeMillis = DateUtils.parseTimeMillis(dateTimeStr, "yyyy-MM-dd HH:mm:ss");
            if (timeMillis != 0) {
                formatTimeMinutes = DateUtils.formatDate(timeMillis, "yyyy-MM-dd HH:mm");
            }

            if (TextUtils.isEmpty(formatTimeMinutes)) {
                formatTimeMinutes = "";
            }
        }

        return formatTimeMinutes;
    }
}
