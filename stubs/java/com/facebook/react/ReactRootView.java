package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for React Native's root view (the React Native runtime can't run on the JVM): it shows
 * which component and route would run, and nothing else.
 */
public class ReactRootView extends FrameLayout {
    private TextView label;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle launchOptions) {
        label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setText("React Native: " + moduleName
                + (launchOptions != null ? " / " + launchOptions.getString("initialRoute") : ""));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void unmountReactApplication() {
        removeView(label);
        label = null;
    }
}
