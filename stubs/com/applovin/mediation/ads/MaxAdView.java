// Stand-in for AppLovin's MaxAdView (banner): a plain view whose load always fills and, once
// loaded, reports the impression and its revenue; auto refresh is a flag.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.impl.StandInAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Map<String, Object> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdRequestListener requestListener;
    private boolean autoRefresh = true;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        this(adUnitId, (Context) activity);
    }

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setRequestListener(MaxAdRequestListener listener) {
        requestListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        extraParameters.put(key, value);
    }

    /**
     * Every load fills, with no network check, so onAdLoadFailed never fires here; the SDK can
     * fail a banner load.
     */
    public void loadAd() {
        if (destroyed) return;
        if (requestListener != null) requestListener.onAdRequestStarted(adUnitId);
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                StandInAd ad = new StandInAd(MaxAdFormat.BANNER, adUnitId);
                if (listener != null) listener.onAdLoaded(ad);
                if (listener != null) listener.onAdDisplayed(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    /**
     * Only sets a flag: nothing here reloads the banner, whereas the SDK refreshes it on a timer
     * while auto refresh is on.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
