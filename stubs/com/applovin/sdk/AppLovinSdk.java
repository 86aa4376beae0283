// Stand-in for the AppLovin MAX SDK entry point (com.applovin:applovin-sdk): initialization always
// completes and reports back on the main thread after INIT_MILLIS, as the SDK does once its
// network setup is done (so screens started with the app are already listening), with a
// configuration outside the GDPR region unless a debug geography was set.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    /** How long the stand-in's initialization takes. */
    public static final long INIT_MILLIS = 1000L;
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings;
    private String mediationProvider;
    private boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk(AppLovinSdkSettings settings) {
        this.settings = settings;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk(new AppLovinSdkSettings(context));
        return instance;
    }

    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) instance = new AppLovinSdk(settings);
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Reports back on the main thread, as the SDK does once its init has finished. */
    public void initializeSdk(final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (listener != null) {
                    listener.onSdkInitialized(new AppLovinSdkConfiguration(
                        settings.getTermsAndPrivacyPolicyFlowSettings().getDebugUserGeography()));
                }
            }
        }, INIT_MILLIS);
    }

    public void showMediationDebugger() {
    }
}
