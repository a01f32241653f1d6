// Stand-in for Google's ads SDK (not served here): a plain empty view; a request is never filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here. The SDK sends the request and shows the returned ad in this view.
     */
    public void loadAd(AdRequest request) {
    }
}
