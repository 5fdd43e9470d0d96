/*
 * Plain stand-in for the Facebook ad SDK (Audience Network 4.x names): never loads an ad. Passed to
 * onError as the "no fill" every request gets.
 */
package com.facebook.ads;

public class AdError {

    AdError() {
    }
}
