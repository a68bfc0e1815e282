package liuyongxiang.robert.com.testtime.wheelview;

import java.util.Calendar;

/**
 * Stand-in for the TestTime wheel library (not served here): today's date.
 */
public class DateUtils {
    /** Today as "yyyy-MM-dd". */
    public static StringBuilder today() {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        return new StringBuilder().append(c.get(Calendar.YEAR))
                .append(month < 10 ? "-0" : "-").append(month)
                .append(day < 10 ? "-0" : "-").append(day);
    }
}
