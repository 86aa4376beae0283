/*
 * Gates Android info and warning logging behind a static flag that starts false, so nothing is
 * logged until setDebugEnabled(true) is called.
 */
package billing.support;

import android.util.Log;

public abstract class Logger2 {

    private static boolean debugEnabled = false;

    public static void logInfo(String tag, String msg) {
        if(debugEnabled)
            Log.i(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        if(debugEnabled)
            Log.w(tag, msg);
    }

    public static void setDebugEnabled(boolean enabled){
        debugEnabled = enabled;
    }
}
