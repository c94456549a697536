/*
 * A single process-wide instance, built when the class loads, holds the screens that callers add.
 * The list keeps strong references, duplicates are allowed, and an entry leaves only through
 * finishActivity.
 */
package com.dordalix.hbsdrone.alretra501M.hutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user-centre screens that are open, so that one screen can close another by its class
 * (e.g. the log-in screen closes the welcome screen once the user is signed in).
 */
public class ActivityManager {

    private static final ActivityManager appManager = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getAppManager() {
        return appManager;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Forgets the screen and finishes it. */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /** Finishes every open screen of that class. */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity(Activity) removes from the live list, which
        // would otherwise throw ConcurrentModificationException; comparing classes with equals
        // does not match subclasses.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }
}
