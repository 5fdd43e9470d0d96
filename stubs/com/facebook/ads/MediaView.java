/*
 * Plain stand-in for the Facebook ad SDK (Audience Network 4.x names): never loads an ad. An empty
 * view.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the ad; the SDK's MediaView shows its image or video.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
