// Stand-in for the Google Mobile Ads banner: an empty view that loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs, while the real AdView requests an ad and shows it.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "loadAd: no ad network, nothing shown");
    }
}
