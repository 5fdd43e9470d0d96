/*
 * Plain stand-in for the Facebook ad SDK (Audience Network 4.x names): never loads an ad. Loading
 * reports an error to the listener, so the ad getters are never reached.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** loadAd. */
    public void b() {
        if (listener != null) {
            listener.a(this, new AdError());
        }
    }

    /** getAdTitle. */
    public String f() {
        return null;
    }

    /** getAdBody. */
    public String g() {
        return null;
    }

    /** getAdCallToAction. */
    public String h() {
        return null;
    }

    /** getAdSocialContext. */
    public String i() {
        return null;
    }

    /** getAdIcon. */
    public Image d() {
        return null;
    }

    /** downloadAndDisplayImage. */
    public static void a(Image image, ImageView view) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public static class Image {
    }
}
