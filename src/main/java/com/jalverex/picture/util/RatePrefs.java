/*
 * Keeps the rate-prompt state in the "rate" preferences: whether to keep asking, which is true
 * until set otherwise, and how many times the app has been opened, starting from 0.
 */
package com.jalverex.picture.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalverex.picture.MyApplication;

public class RatePrefs {
    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    public static boolean shouldRate() {
        return prefs().getBoolean("should_rate", true);
    }

    public static void setShouldRate(boolean shouldRate) {
        prefs().edit().putBoolean("should_rate", shouldRate).apply();
    }

    public static int getOpenCount() {
        return prefs().getInt("open_count", 0);
    }

    public static void countOpen() {
        // apply writes to disk in the background, but later reads in this process already see the
        // new count.
        prefs().edit().putInt("open_count", getOpenCount() + 1).apply();
    }
}
