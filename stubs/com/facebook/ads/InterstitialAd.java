/*
 * Plain stand-in for the Facebook ad SDK (Audience Network 4.x names): never loads an ad. Loading
 * reports an error to the listener; nothing is ever shown.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** loadAd. */
    public void a() {
        if (listener != null) {
            listener.a(this, new AdError());
        }
    }

    /** isAdLoaded. */
    public boolean b() {
        return false;
    }

    /** show. */
    public void c() {
    }
}
