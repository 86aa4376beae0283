// Stand-in for the vendor log library (com.ixtafen.lib.log.IxtafenLog): writes to the Android log.
package com.ixtafen.lib.log;

import android.util.Log;

public class IxtafenLog {
    public static void e(String message) {
        Log.e("IxtafenLog", message);
    }

    public static void logLibInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logLibError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logLibError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
