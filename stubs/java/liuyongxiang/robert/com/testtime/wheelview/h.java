package liuyongxiang.robert.com.testtime.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Stand-in for the TestTime wheel library (not served here; obfuscated name as the app calls it):
 * the screen size of an activity.
 */
public class h {
    private final Activity activity;

    public h(Activity activity) {
        this.activity = activity;
    }

    /** Screen height in pixels. */
    public int a() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
