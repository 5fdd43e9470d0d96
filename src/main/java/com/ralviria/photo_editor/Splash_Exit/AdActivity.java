/*
 * Hosts interstitial and native ads from two SDKs, the Facebook ads SDK and Google Mobile Ads, for
 * an activity or its subclasses to call on. Each interstitial follows the same order: a load
 * method builds the ad and its listener, a request method fetches a creative, and a show method
 * displays it only once it reports loaded. Closing a Google interstitial requests the next one,
 * and dismissing the Facebook one does the same, so each stays ready for reuse. The trigger
 * interstitial lives in a static field shared across instances, and showing it bumps the splash
 * screen's pending-ad counter.
 */
package com.ralviria.photo_editor.Splash_Exit;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.ralviria.photo_editor.R;
import com.ralviria.photo_editor.Splash_Exit.Splash.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class AdActivity extends AppCompatActivity {

    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;
    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd googleInterstitial;
    /**
     * Static, so one trigger ad is shared by every instance; each call to loadTriggerInterstitial
     * replaces it.
     */
    public static com.google.android.gms.ads.InterstitialAd triggerInterstitial;
    /**
     * True while a Facebook interstitial is on screen; the listener sets it on display and clears
     * it on dismissal.
     */
    private boolean interstitialDismissed;

    /**
     * Requests a native ad and, once it arrives, inflates the ad_unit layout into the given
     * container and fills it. Nothing is shown if loading fails, because onError is empty.
     */
    public void loadNativeAd(final Context context, final LinearLayout container) {
        nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                LayoutInflater li = LayoutInflater.from(context);
                // Inflated with attachToRoot false so the view is returned as a LinearLayout and
                // added to the container explicitly on the next line.
                nativeAdContainer = (LinearLayout) li.inflate(R.layout.ad_unit, container, false);
                container.addView(nativeAdContainer);
                ImageView nativeAdIcon = nativeAdContainer.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = nativeAdContainer.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = nativeAdContainer.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = nativeAdContainer.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = nativeAdContainer.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
                nativeAdMedia.setNativeAd(nativeAd);
                // Looked up in the activity's own content view rather than in the inflated unit,
                // so the activity's layout must contain ad_choices_container or this is null.
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and call-to-action button act as click targets, while the whole
                // container is tracked for impressions.
                nativeAd.registerViewForInteraction(container, clickableViews);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        nativeAd.setAdListener(listener);
        nativeAd.loadAd();
    }

    public void setInterstitialDismissed(boolean t) {
        interstitialDismissed = t;
    }

    /**
     * Only builds and configures the ad; requestGoogleAd must be called afterwards to fetch a
     * creative.
     */
    public void loadGoogleInterstitial() {
        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        googleInterstitial.setAdUnitId(getString(R.string.ads_interstitial_id));
        com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Fetches a fresh ad as soon as one closes, so the next showGoogleInterstitial has
                // something to display.
                requestGoogleAd();
            }
        };
        googleInterstitial.setAdListener(adListener);
    }

    /**
     * Precondition: loadGoogleInterstitial must have run first, otherwise googleInterstitial is
     * null here.
     */
    public void requestGoogleAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        googleInterstitial.loadAd(adRequest);
    }

    public void showGoogleInterstitial() {
        // A call made before an ad has loaded does nothing; it does not queue the ad for later.
        if (googleInterstitial != null && googleInterstitial.isLoaded()) {
            googleInterstitial.show();
        }
    }

    /**
     * Builds the Facebook interstitial without loading it; requestFacebookAd fetches the creative.
     */
    public void loadFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(this, getResources().getString(R.string.inter_fb));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                setInterstitialDismissed(true);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The flag is cleared before the check, so the check always passes and each
                // dismissal requests the next ad.
                setInterstitialDismissed(false);
                if (!isInterstitialDismissed()) {
                    requestFacebookAd();
                }
            }
        };
        facebookInterstitial.setAdListener(listener);
    }

    public void requestFacebookAd() {
        facebookInterstitial.loadAd();
    }

    /**
     * Sets no content view; the layout is left to whatever extends or uses this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showFacebookInterstitial() {
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }
    }

    public boolean isInterstitialDismissed() {
        return interstitialDismissed;
    }

    /**
     * Same pattern as the Google interstitial but uses the trigger ad unit and the shared static
     * field.
     */
    public void loadTriggerInterstitial() {
        triggerInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        triggerInterstitial.setAdUnitId(getString(R.string.trigger_inter_google));
        com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                requestTriggerAd();
            }
        };
        triggerInterstitial.setAdListener(adListener);
    }

    public void requestTriggerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        triggerInterstitial.loadAd(adRequest);
    }

    public void showTriggerInterstitial() {
        if (triggerInterstitial != null && triggerInterstitial.isLoaded()) {
            triggerInterstitial.show();
            // The counter is incremented only when an ad is actually shown, not when the call is
            // skipped because nothing has loaded.
            SplashActivity.adPending++;
        }
    }

}
