// Stand-in for Google's ads SDK (not served here): an ad service with no fill, so nothing
// loads, isLoaded() is false, show() shows nothing and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here. In the SDK it turns true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
