/*
 * Keeps the open activities in one list, with every method synchronized on the instance so that
 * calls from different places see one consistent order. getTopActivity returns null when the list
 * is empty.
 */
package com.selroria.edu.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first. The last one added is the top activity.
 */
public class ActivityStack {

    private final List<Activity> activities = new ArrayList<>();

    public synchronized void addActivity(Activity activity) {
        // Removing first keeps each activity in the list once and moves a re-added activity to the
        // end.
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * Finishes every open activity, newest first.
     */
    public synchronized void exitApp() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
        // Clearing after the loop leaves no finished activity behind, so getTopActivity returns
        // null afterward.
        activities.clear();
    }
}
