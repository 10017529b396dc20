// Stand-in for the Google Mobile Ads start-up call under the name the app uses; it starts nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class i {

    public static void a(Context context, String appId) {
        Log.i("Ads", "initialize " + appId);
    }
}
