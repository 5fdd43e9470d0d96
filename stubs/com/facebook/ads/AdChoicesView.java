/*
 * Plain stand-in for the Facebook ad SDK (Audience Network 4.x names): never loads an ad. An empty
 * view.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
