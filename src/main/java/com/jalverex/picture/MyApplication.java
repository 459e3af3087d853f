/*
 * Keeps the running Application in a static field for code that has no Context, starts Fresco when
 * the app is created, and builds one analytics Tracker the first time it is asked for. getInstance
 * returns null until onCreate has run.
 */
package com.jalverex.picture;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.funny.club.cricket.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {
    private static MyApplication instance;

    private Tracker tracker;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
    }

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            // Synchronized so that two first callers cannot each build a Tracker; every later call
            // returns the same one.
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }
}
