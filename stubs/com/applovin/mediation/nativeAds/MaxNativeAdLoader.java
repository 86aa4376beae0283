// Stand-in for AppLovin's MaxNativeAdLoader: a load always fills (posted to the main thread);
// render always succeeds.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.impl.StandInAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /**
     * Every load fills, with no network check, so onNativeAdLoadFailed is never called here.
     */
    public void loadAd() {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onNativeAdLoaded(null, new StandInAd(MaxAdFormat.NATIVE, adUnitId));
            }
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        return true;
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
    }
}
