/*
 * Plain stand-in for Google Mobile Ads (play-services-ads names): never loads an ad. No-arg
 * callbacks a(), b(), c() (c = onAdClosed); none is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
