package com.facebook.ads;

import android.view.View;

/**
 * Stand-in for Facebook Audience Network's NativeAd (an ad service, not rebuilt here): an ad with
 * an id and no content, loaded at once when asked.
 */
public class NativeAd implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    private final String id;
    private boolean loaded;
    private AdListener listener;
    private View registeredView;

    public NativeAd(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls onAdLoaded before returning; the real SDK loads over the network and calls back later.
     */
    public void loadAd(MediaCacheFlag flag) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }
}
