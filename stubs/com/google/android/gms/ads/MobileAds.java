// Stand-in for the Google Mobile Ads start-up call; it starts nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    /**
     * Only logs, while the real call starts the ads SDK.
     */
    public static void initialize(Context context, String appId) {
        Log.i("Ads", "initialize " + appId);
    }
}
