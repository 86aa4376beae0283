// Stand-in for the vendor service library's log (com.ixtafen.service.core.CoreLog): writes to the Android log.
package com.ixtafen.service.core;

import android.util.Log;

public class CoreLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
