package liuyongxiang.robert.com.testtime.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Stand-in for the TestTime wheel library (not served here): checks a date text against a pattern.
 */
public class JudgeDate {
    /** Whether the text is a valid date in the SimpleDateFormat pattern (strict). */
    public static boolean isDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
