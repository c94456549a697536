/*
 * Keeps the application in a static field from onCreate on, so static code can reach it. Before
 * onCreate both getters return null.
 */
package com.bridalor.application;

import android.app.Application;

/**
 * The base of the app's Application: keeps the one running instance so that code without a
 * Context can reach it.
 */
public class AlretraApplication extends Application {

    /** The running application, set in onCreate. */
    public static Application baseApp;

    @Override
    public void onCreate() {
        super.onCreate();
        baseApp = this;
    }

    public static Application getApplication() {
        return baseApp;
    }

    public static Application getInstance() {
        return baseApp;
    }
}
