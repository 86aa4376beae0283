// Stand-in for the AppLovin SDK's full-screen ad engine shared by MaxInterstitialAd, MaxRewardedAd
// and MaxAppOpenAd. A load fills when the device has a connected network and fails with no network
// otherwise. A show puts the ad on screen (displayed, revenue paid); the ad then plays for
// PLAY_MILLIS: a rewarded format watched to its end grants the reward, and the ad closes. The
// user's close button (close()) before the end closes it with no reward. Each callback runs on the
// main thread.
package com.applovin.impl;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public abstract class StandInFullscreenAd {
    /** How long an ad plays before it ends by itself. */
    public static final long PLAY_MILLIS = 15_000L;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static StandInFullscreenAd onScreen;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final Context context;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdRequestListener requestListener;
    private StandInAd loadedAd;
    private StandInAd playingAd;
    private boolean destroyed;
    private final Runnable playEnd = new Runnable() {
        @Override
        public void run() {
            StandInAd ad = playingAd;
            if (ad == null) return;
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, ad);
            }
            hide();
        }
    };

    protected StandInFullscreenAd(String adUnitId, MaxAdFormat format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The full-screen ad on screen now, or null. */
    public static StandInFullscreenAd showing() {
        return onScreen;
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

    private boolean online() {
        if (context == null) return true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void loadAd() {
        if (destroyed) return;
        if (requestListener != null) requestListener.onAdRequestStarted(adUnitId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (!online()) {
                    if (listener != null) listener.onAdLoadFailed(adUnitId, error(-1009, "No network"));
                    return;
                }
                loadedAd = new StandInAd(format, adUnitId);
                if (listener != null) listener.onAdLoaded(loadedAd);
            }
        });
    }

    private static MaxError error(final int code, final String message) {
        return new MaxError() {
            @Override public int getCode() { return code; }
            @Override public String getMessage() { return message; }
        };
    }

    public void showAd() {
        showAd((Activity) null);
    }

    public void showAd(Activity activity) {
        final StandInAd ad = loadedAd;
        if (ad == null || destroyed) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdDisplayFailed(new StandInAd(format, adUnitId), error(-24, "Ad not ready"));
                }
            });
            return;
        }
        loadedAd = null;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                playingAd = ad;
                onScreen = StandInFullscreenAd.this;
                if (listener != null) listener.onAdDisplayed(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                MAIN.postDelayed(playEnd, PLAY_MILLIS);
            }
        });
    }

    /** The user's close button: the ad closes at once, before its end with no reward. */
    public void close() {
        MAIN.removeCallbacks(playEnd);
        hide();
    }

    private void hide() {
        StandInAd ad = playingAd;
        if (ad == null) return;
        playingAd = null;
        if (onScreen == this) onScreen = null;
        if (listener != null) listener.onAdHidden(ad);
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }
}
