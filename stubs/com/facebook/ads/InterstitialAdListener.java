/*
 * Plain stand-in for the Facebook ad SDK (Audience Network 4.x names): never loads an ad.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
