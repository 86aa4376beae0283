// Stand-in for Umeng common SDK (com.umeng.commonsdk.UMConfigure): no app key, logging switch only.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static String sAppkey = "";

    public static void preInit(Context context, String appKey, String channel) {
        sAppkey = appKey;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppkey = appKey;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }

    /**
     * Ignored here; Umeng turns its SDK log output on or off.
     */
    public static void setLogEnabled(boolean enabled) {
    }
}
