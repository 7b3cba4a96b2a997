/*
 * Stand-in for the ad service's full-screen ad (not the real library): no ad ever loads, so
 * isLoaded stays false and the app goes on without one.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here, unlike the library once an ad loads.
        return false;
    }

    public void show() {
    }
}
