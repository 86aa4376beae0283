// Stand-in for AppLovin's AppLovinSdkSettings: keeps the values it is given.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLovinSdkSettings {
    private final TermsAndPrivacyPolicyFlowSettings termsAndPrivacyPolicyFlowSettings = new TermsAndPrivacyPolicyFlowSettings();
    private final Map<String, String> extraParameters = new HashMap<>();
    private List<String> initializationAdUnitIds;
    private boolean exceptionHandlerEnabled = true;
    private boolean creativeDebuggerEnabled = true;

    public AppLovinSdkSettings(Context context) {
    }

    /**
     * This flag and the others below are stored but never read here, since no getter exists; the
     * SDK applies them.
     */
    public void setExceptionHandlerEnabled(boolean enabled) {
        exceptionHandlerEnabled = enabled;
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }

    public void setInitializationAdUnitIds(List<String> adUnitIds) {
        initializationAdUnitIds = adUnitIds;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsAndPrivacyPolicyFlowSettings;
    }

    public static class TermsAndPrivacyPolicyFlowSettings {
        private boolean enabled;
        private Uri privacyPolicyUri;
        private Uri termsOfServiceUri;
        /**
         * Defaults to OTHER, so init reports a non-GDPR user here; the SDK's default is UNKNOWN,
         * under which it detects the real geography.
         */
        private AppLovinSdkConfiguration.ConsentFlowUserGeography debugUserGeography =
            AppLovinSdkConfiguration.ConsentFlowUserGeography.OTHER;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public Uri getPrivacyPolicyUri() {
            return privacyPolicyUri;
        }

        public void setPrivacyPolicyUri(Uri uri) {
            privacyPolicyUri = uri;
        }

        public Uri getTermsOfServiceUri() {
            return termsOfServiceUri;
        }

        public void setTermsOfServiceUri(Uri uri) {
            termsOfServiceUri = uri;
        }

        public AppLovinSdkConfiguration.ConsentFlowUserGeography getDebugUserGeography() {
            return debugUserGeography;
        }

        public void setDebugUserGeography(AppLovinSdkConfiguration.ConsentFlowUserGeography geography) {
            debugUserGeography = geography;
        }
    }
}
