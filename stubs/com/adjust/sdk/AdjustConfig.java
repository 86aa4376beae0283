// Stand-in for Adjust's AdjustConfig: keeps the settings it is given.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public static final String AD_REVENUE_APPLOVIN_MAX = "applovin_max_sdk";

    final String appToken;
    final String environment;
    LogLevel logLevel;
    String defaultTracker;
    String fbAppId;
    OnAttributionChangedListener onAttributionChangedListener;

    /**
     * Adjust's own config uses the context it is given, but this stub ignores it.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setDefaultTracker(String defaultTracker) {
        this.defaultTracker = defaultTracker;
    }

    public void setFbAppId(String fbAppId) {
        this.fbAppId = fbAppId;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        onAttributionChangedListener = listener;
    }
}
