// Stand-in for the Pure Data audio engine (libpd), which no registry here serves. It plays
// nothing: every message is written to android.util.Log under the tag "PdBase".
package org.puredata.core;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class PdBase {

    private static final String TAG = "PdBase";

    public static int openPatch(String path) throws IOException {
        if (!new File(path).isFile()) throw new IOException("no patch at " + path);
        Log.i(TAG, "openPatch " + path);
        // Always 1 here, while libpd returns the opened patch's own handle, which differs from
        // patch to patch.
        return 1;
    }

    public static void sendList(String receiver, Object... list) {
        Log.i(TAG, "sendList " + receiver + " " + Arrays.toString(list));
    }

    public static void sendFloat(String receiver, float value) {
        Log.i(TAG, "sendFloat " + receiver + " " + value);
    }

    public static void setReceiver(Object receiver) {
        Log.i(TAG, "setReceiver " + receiver.getClass().getSimpleName());
    }

    public static void release() {
        Log.i(TAG, "release");
    }
}
