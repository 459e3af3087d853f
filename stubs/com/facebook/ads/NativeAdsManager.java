package com.facebook.ads;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for Facebook Audience Network's NativeAdsManager (an ad service, not rebuilt here):
 * loadAds loads the number of ads asked for and reports them to the listener; nextNativeAd hands
 * them out one at a time, null when they are used up.
 */
public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final String placementId;
    private final int count;
    private final Queue<NativeAd> ads = new ArrayDeque<>();
    private int made;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Always yields count ads and calls onAdsLoaded before returning; the SDK fetches
     * asynchronously and may deliver fewer or fail.
     */
    public void loadAds(NativeAd.MediaCacheFlag flag) {
        for (int i = 0; i < count; i++) {
            NativeAd ad = new NativeAd(placementId + " #" + ++made);
            ad.loadAd(flag);
            ads.add(ad);
        }
        if (listener != null) {
            listener.onAdsLoaded();
        }
    }

    public NativeAd nextNativeAd() {
        return ads.poll();
    }
}
