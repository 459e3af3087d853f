/*
 * Stands in for the app class in Robolectric tests, switching SoLoader to test mode before
 * MyApplication starts Fresco, so these two lines must stay in this order.
 */
package com.jalverex.picture;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric, which has no native library folder: SoLoader, which Fresco starts,
 * runs in its test mode.
 */
public class TestApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
