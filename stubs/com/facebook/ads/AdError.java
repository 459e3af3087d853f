package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError (an ad service, not rebuilt here); the
 * stand-in's loads never fail.
 */
public class AdError {
}
