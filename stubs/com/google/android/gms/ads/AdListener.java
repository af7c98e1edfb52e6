/*
 * Stand-in for Google Mobile Ads' AdListener: not the real library; never called, since no ad
 * is served.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
