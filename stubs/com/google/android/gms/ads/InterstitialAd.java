// Stand-in for the AdMob SDK (an ad service): no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Never loads, so isLoaded stays false and show is never reached.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
