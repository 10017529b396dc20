// Stand-in for libpd's audio parameters: no device is asked, the usual CD rate is suggested.
package org.puredata.android.io;

import android.content.Context;

public class AudioParameters {

    public static void init(Context context) {
    }

    public static int suggestSampleRate() {
        // Fixed here, while libpd reads the rate from the device.
        return 44100;
    }
}
