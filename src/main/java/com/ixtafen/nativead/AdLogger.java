package com.ixtafen.nativead;

import android.util.Log;

/**
 * Logging of the house-ad module, on when the system property debug.ixtafen.log is set.
 */
class AdLogger {
    private static final String TAG = "NativeAd";

    static boolean debug = AdUtils.isFlagEnabled("debug.ixtafen.log");
    static boolean enabled = debug;

    static void info(String msg) {
        if (enabled) Log.i(TAG, msg);
    }

    static void debug(String msg) {
        if (debug) Log.d(TAG, msg);
    }

    static void log(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
