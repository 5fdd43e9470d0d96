/*
 * Plain stand-in for the Facebook ad SDK (Audience Network 4.x names): never loads an ad. Adds
 * d(Ad) onInterstitialDisplayed and e(Ad) onInterstitialDismissed.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void d(Ad ad);

    void e(Ad ad);
}
