// Stand-in for Amazon Publisher Services' AdRegistration (com.amazon.android:aps-sdk): keeps the
// app id and settings it is given.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static AdRegistration instance;
    private static boolean testing;
    private static boolean logging;
    private static DTBAdNetworkInfo adNetworkInfo;
    private static String[] mraidVersions;
    private static MRAIDPolicy mraidPolicy;
    private final String appId;

    private AdRegistration(String appId) {
        this.appId = appId;
    }

    /**
     * This stub ignores the context, which Amazon's registration needs to start its SDK.
     */
    public static synchronized AdRegistration getInstance(String appId, Context context) {
        if (instance == null) instance = new AdRegistration(appId);
        return instance;
    }

    public static void enableTesting(boolean enabled) {
        testing = enabled;
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        adNetworkInfo = info;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidVersions = versions;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }
}
