// Stand-in for Google's ads SDK (not served here): no ad ever loads, so no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
