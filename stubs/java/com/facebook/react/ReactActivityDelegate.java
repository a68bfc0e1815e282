package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for React Native's activity delegate (the React Native runtime can't run on the JVM):
 * onCreate loads the main component, onDestroy ends it.
 */
public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    protected void loadApp(String appKey) {
        ReactRootView rootView = new ReactRootView(activity);
        rootView.startReactApplication(null, appKey, getLaunchOptions());
        activity.setContentView(rootView);
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (mainComponentName != null) {
            loadApp(mainComponentName);
        }
    }

    protected void onDestroy() {
    }
}
