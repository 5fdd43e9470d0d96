/*
 * Plain stand-in for the Facebook ad SDK (Audience Network 4.x names): never loads an ad.
 */
package com.facebook.ads;

public interface AdListener {

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
