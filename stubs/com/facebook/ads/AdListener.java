/*
 * Plain stand-in for the Facebook ad SDK (Audience Network 4.x names): never loads an ad.
 * Callbacks: a(Ad) onAdLoaded, a(Ad, AdError) onError, b(Ad) onAdClicked, c(Ad)
 * onLoggingImpression.
 */
package com.facebook.ads;

public interface AdListener {

    void a(Ad ad);

    void a(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);
}
