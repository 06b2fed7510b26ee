/*
 * Keeps the Application object in a static field from its onCreate, so getContext returns null
 * before then.
 */
package com.pelvito.core;

import android.app.Application;
import android.content.Context;

/** Holds the application context for the helpers that are reached without one. */
public class App extends Application {

    private static App context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
