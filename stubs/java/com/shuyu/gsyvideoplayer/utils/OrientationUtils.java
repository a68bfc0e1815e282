package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

/**
 * Stand-in for the GSYVideoPlayer library (not served here): turns the activity between portrait
 * and landscape for a player (the one given is not needed), by click, or by following the device while enabled.
 */
public class OrientationUtils {
    private final Activity activity;
    private final OrientationEventListener orientationListener;
    private boolean landscape;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        this.activity = activity;
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                boolean nowLandscape = (rotation > 60 && rotation < 120) || (rotation > 240 && rotation < 300);
                boolean nowPortrait = rotation < 30 || rotation > 330;
                if ((nowLandscape && !landscape) || (nowPortrait && landscape)) {
                    resolveByClick();
                }
            }
        };
        orientationListener.enable();
    }

    /** Whether the screen follows the device's rotation. */
    public void setEnable(boolean enable) {
        if (enable) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /** Switches portrait to landscape and back. */
    public void resolveByClick() {
        landscape = !landscape;
        activity.setRequestedOrientation(landscape
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Back to portrait if landscape. */
    public void backToProtVideo() {
        if (landscape) {
            resolveByClick();
        }
    }

    public void releaseListener() {
        orientationListener.disable();
    }
}
