/*
 * Plain stand-in for Google Mobile Ads (play-services-ads names): never loads an ad, so none of
 * the callbacks is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
