/*
 * Static helpers that forward events to the tracker from SdkxKt.getSdkX: an ADJUST event by token
 * with no data, or a UMENG event with key/value parameters.
 */
package app.util;

import android.content.Context;

import com.ixtafen.sdkx.EventEndPoint;
import com.ixtafen.sdkx.SdkxKt;

import java.util.HashMap;
import java.util.Map;

public abstract class AnalyticsHelper {
    public static void trackAdjustEvent(String eventToken) {
        SdkxKt.getSdkX().trackEvent(EventEndPoint.ADJUST, eventToken, null);
    }

    public static void trackUmengEvent(Context context, String id, String... params) {
        Map<String, Object> map = new HashMap<>();
        // params are read as pairs, with the key at 2i and the value at 2i+1; ("a","1","b") yields
        // {a=1}, an odd trailing key is dropped, and no params send an empty map.
        for (int i = 0; i < params.length >> 1; i++) {
            map.put(params[i << 1], params[(i << 1) + 1]);
        }
        SdkxKt.getSdkX().trackEvent(EventEndPoint.UMENG, id, map);
    }
}
