package sdk;

import android.util.Log;

import java.util.Map;

/**
 * Receives the house-ad events (ad_show, ad_click). The default body only logs them.
 */
public interface EventTracker {
    default void logEvent(String key, Map data) {
        Log.d("EventTracker", key + " " + data);
    }
}
