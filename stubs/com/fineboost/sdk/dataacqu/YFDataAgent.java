// Stand-in for Yifan data acquisition (com.fineboost.sdk.dataacqu.YFDataAgent): init reports
// success at once; events and user properties are sent nowhere; no per-key agent exists.
package com.fineboost.sdk.dataacqu;

import android.content.Context;

import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack;

import java.util.Map;

public class YFDataAgent {
    public String version = "stand-in";

    public static void init(Context context, AcquInitCallBack callBack) {
        callBack.onInitSuccess();
    }

    public static YFDataAgent sharedInstance(String appKey) {
        return null;
    }

    public static void trackEvents(String event, Map<String, ?> params) {
    }

    public static void trackUserSet(Map<String, ?> properties) {
    }

    public static void trackUserSetOnce(Map<String, ?> properties) {
    }

    public void event(String name, Map<String, ?> params) {
    }

    public static void setLogSwitch(boolean enabled) {
    }
}
