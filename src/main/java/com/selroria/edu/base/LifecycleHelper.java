/*
 * register replaces the process-wide instance and hooks it into the Application, so
 * onActivityStarted and onActivityStopped see every activity; one listener, set afterward, hears
 * the crossings. The other lifecycle callbacks are left empty.
 */
package com.selroria.edu.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the app is in the foreground: it counts started activities and reports the moves
 * from none to one (foreground) and from one to none (background).
 */
public class LifecycleHelper implements Application.ActivityLifecycleCallbacks {

    public interface LifecycleListener {
        void onForeground();

        void onBackground();
    }

    private static LifecycleHelper instance = new LifecycleHelper();

    private int startedCount = 0;
    private LifecycleListener lifecycleListener;

    public static void register(Application application) {
        // A new instance starts with a count of zero and no listener, so setLifecycleListener must
        // be called on getInstance() after register.
        instance = new LifecycleHelper();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static LifecycleHelper getInstance() {
        return instance;
    }

    public void setLifecycleListener(LifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old count, so only the move from 0 to 1 reports foreground;
        // on a switch between screens the new one starts before the old one stops, so the count
        // goes 1, 2, 1 and nothing is reported.
        if (startedCount++ == 0 && lifecycleListener != null) {
            lifecycleListener.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement tests the new count, so only the move from 1 to 0 reports background.
        if (--startedCount == 0 && lifecycleListener != null) {
            lifecycleListener.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
