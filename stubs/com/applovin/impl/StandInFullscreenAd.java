// Stand-in for the AppLovin SDK's full-screen ad engine shared by MaxInterstitialAd, MaxRewardedAd
// and MaxAppOpenAd: a load always fills; a show displays, pays revenue, grants the reward (rewarded
// formats, watched to the end) and closes, each callback posted to the main thread.
package com.applovin.impl;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public abstract class StandInFullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdRequestListener requestListener;
    private StandInAd loadedAd;
    private boolean destroyed;

    protected StandInFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    protected void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setRequestListener(MaxAdRequestListener listener) {
        requestListener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void setExtraParameter(String key, String value) {
        localExtraParameters.put(key, value);
    }

    public boolean isReady() {
        return loadedAd != null && !destroyed;
    }

    public void loadAd() {
        if (destroyed) return;
        if (requestListener != null) requestListener.onAdRequestStarted(adUnitId);
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                loadedAd = new StandInAd(format, adUnitId);
                if (listener != null) listener.onAdLoaded(loadedAd);
            }
        });
    }

    public void showAd() {
        showAd((Activity) null);
    }

    public void showAd(Activity activity) {
        final StandInAd ad = loadedAd;
        if (ad == null || destroyed) {
            StandInAd.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdDisplayFailed(new StandInAd(format, adUnitId), new MaxError() {
                        @Override public int getCode() { return -24; }
                        @Override public String getMessage() { return "Ad not ready"; }
                    });
                }
            });
            return;
        }
        loadedAd = null;
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdDisplayed(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                if (listener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) listener).onUserRewarded(ad, ad);
                }
                if (listener != null) listener.onAdHidden(ad);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }
}
