/*
 * Reads the native ad placement id, where a value stored in the "ads" preferences overrides the
 * built-in resource. It uses MyApplication's static instance, so MyApplication.onCreate must have
 * run first.
 */
package com.jalverex.picture.util;

import android.content.Context;

import com.funny.club.cricket.R;
import com.jalverex.picture.MyApplication;

public class AdConfig {
    /**
     * The native ad placement id: the "native_ad_id" setting, R.string.native_ad_id when unset. Empty
     * means no ads.
     */
    public static String getNativeAdId() {
        Context context = MyApplication.getInstance();
        return context.getSharedPreferences("ads", Context.MODE_PRIVATE)
                .getString("native_ad_id", context.getString(R.string.native_ad_id));
    }
}
