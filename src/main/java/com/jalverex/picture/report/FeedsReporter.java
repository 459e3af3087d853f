/*
 * Sends one analytics event with category page_load and the given name as its action, through
 * MyApplication's shared Tracker, so it needs MyApplication.onCreate to have run first.
 */
package com.jalverex.picture.report;

import com.jalverex.picture.MyApplication;
import com.google.android.gms.analytics.HitBuilders;

public class FeedsReporter {
    public static void reportPageLoaded(String name) {
        MyApplication.getInstance().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("page_load")
                .setAction(name)
                .build());
    }
}
