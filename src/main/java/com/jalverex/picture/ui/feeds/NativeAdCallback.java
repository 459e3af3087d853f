/*
 * Receives a native ad once it has loaded; having one method lets callers pass a lambda.
 */
package com.jalverex.picture.ui.feeds;

import com.facebook.ads.NativeAd;

interface NativeAdCallback {
    void onAdLoaded(NativeAd ad);
}
