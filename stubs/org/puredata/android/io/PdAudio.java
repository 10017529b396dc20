// Stand-in for libpd's Android audio device: it opens no device and plays nothing, and logs each
// call under the tag "PdBase".
package org.puredata.android.io;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class PdAudio {

    private static final String TAG = "PdBase";

    public static void initAudio(int sampleRate, int inChannels, int outChannels, int ticksPerBuffer,
                                 boolean restart) throws IOException {
        // Only logs, while libpd opens the audio device here and may throw IOException.
        Log.i(TAG, "initAudio " + sampleRate + " " + inChannels + " " + outChannels + " " + ticksPerBuffer);
    }

    public static void startAudio(Context context) {
        Log.i(TAG, "startAudio");
    }

    public static void stopAudio() {
        Log.i(TAG, "stopAudio");
    }

    public static void release() {
        Log.i(TAG, "releaseAudio");
    }
}
