package com.ixtafen.ads

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import com.ixtafen.sdkx.AdListener

/**
 * Interstitial (sdkX_hotInterstitialId) shown when the app returns to the foreground: loaded on
 * the first stop and shown on each resume after a stop, by HotSplashLifecycleObserver.
 */
class HotSplashAd(
    activity: Activity,
    adUnitId: String,
    listener: AdListener
) : ApplovinInterstitialAd(activity, adUnitId, listener), LifecycleObserver
