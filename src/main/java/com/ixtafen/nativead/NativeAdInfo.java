/*
 * Holds the public fields that describe one native ad, plus static entry points that load the ad
 * list from the online "native_ads" parameter. loadAds records the app's version name in
 * NativeAdManager, parses the JSON with AdConfigParser, copies its list settings into the shared
 * defaultParams, and returns the ads whose package is not installed. Instances sort by priority
 * through compareTo.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class NativeAdInfo implements Comparable {
    /**
     * Shared by all callers and overwritten by every successful loadAds parse.
     */
    public static final AdParams defaultParams = new AdParams();
    public int staticFlag;
    public int returnCode;
    public String adUnitId;
    public int switchIndex;
    public String appVersion;
    public String superType;
    public String privateKey;
    public String bundleId;
    public String strictMode;
    public String packageName;
    public boolean isVisible;
    public int priority;
    public Set excludedTypes = Collections.emptySet();
    public List adList;
    public String errorMessage;
    public boolean isClickable;
    public int publicWidth;
    public String adTitle;
    public String nativeTemplate;
    public String configCache;
    public String adType;

    public static List loadAds(Context context, boolean ignoreLimit) {
        String json = NativeAdManager.callback.getOnlineParam("native_ads");

        // Runs before the JSON checks, so the version name is refreshed even when no ads are
        // returned.
        try {
            NativeAdManager.appVersionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(json)) {
            // ignoreLimit bypasses NativeAdManager.canShowAds; the one-argument overload passes
            // false.
            if (ignoreLimit || NativeAdManager.canShowAds()) {
                try {
                    AdConfigParser adConfigParser = AdConfigParser.parse(null, json, false);
                    defaultParams.copyFrom(adConfigParser.listAdConfig);
                    List<AdConfigParser.AdItem> installedApps = new ArrayList<>();

                    for (int i = 0; i < adConfigParser.ads.size(); i++) {
                        AdConfigParser.AdItem adItem = (AdConfigParser.AdItem) adConfigParser.ads.get(i);

                        // The list keeps ads whose package is not installed, so of three ads with
                        // one installed, two are returned.
                        if (!AdUtils.isInstalled(context, adItem.packageName)) {
                            installedApps.add(adItem);
                        }
                    }
                    return installedApps;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return Collections.emptyList();
    }

    public static List loadAds(Context context) {
        return loadAds(context, false);
    }

    public static void setParam(String key, String value) {
        // The app id is stored separately, and then every key, this one included, is also
        // forwarded.
        if ("ixtafenAppId".equals(key)) {
            NativeAdManager.appId = value;
        }

        NativeAdManager.setParam(key, value);

    }

    @Override
    public int compareTo(Object o) {
        NativeAdInfo adInfo = (NativeAdInfo) o;
        return compareByPriority(adInfo);
    }

    public int compareByPriority(NativeAdInfo adInfo) {
        // Equal priorities compare as equal.
        if (adInfo.priority == priority) {
            return 0;
        }
        // Gives descending order: priority 5 against 2 returns 2 - 5 = -3, so the higher priority
        // sorts first.
        return adInfo.priority - priority;
    }

    public static class AdConfig2 {
        public String key;
        public boolean enabled;
        public String value;
    }

    public static class AdParams {
        public int minValue;
        public int weight;
        public int maxValue;
        public int count;
        public boolean isActive;

        /**
         * Copies every field, so defaultParams mirrors the parsed settings exactly.
         */
        public void copyFrom(AdParams adConfig) {
            this.minValue = adConfig.minValue;
            this.weight = adConfig.weight;
            this.maxValue = adConfig.maxValue;
            this.count = adConfig.count;
            this.isActive = adConfig.isActive;
        }
    }
}
