// Stand-in for the AppLovin SDK's internal ad objects: the MaxAd, MaxReward and main-thread posting
// that the stand-in ad classes share. The stand-in network pays no revenue.
package com.applovin.impl;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.nativeAds.MaxNativeAd;

public class StandInAd implements MaxAd, MaxReward {
    public static final String NETWORK = "AppLovin";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final MaxAdFormat format;
    private final String adUnitId;
    private final MaxNativeAd nativeAd;

    public StandInAd(MaxAdFormat format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.nativeAd = format == MaxAdFormat.NATIVE ? new MaxNativeAd() : null;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    @Override public MaxAdFormat getFormat() { return format; }
    @Override public String getAdUnitId() { return adUnitId; }
    @Override public String getNetworkName() { return NETWORK; }
    @Override public String getPlacement() { return null; }
    @Override public String getCreativeId() { return null; }
    /**
     * Always 0.0 here; the SDK's MaxAd reports the impression's estimated revenue.
     */
    @Override public double getRevenue() { return 0.0; }
    @Override public MaxNativeAd getNativeAd() { return nativeAd; }
    @Override public String getLabel() { return ""; }
    @Override public int getAmount() { return 1; }
}
