package liuyongxiang.robert.com.testtime.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Stand-in for the TestTime wheel library (not served here): the screen size of an activity.
 */
public class ScreenInfo {
    private final Activity activity;

    public ScreenInfo(Activity activity) {
        this.activity = activity;
    }

    /** Screen height in pixels. */
    public int getHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
