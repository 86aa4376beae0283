/*
 * Loads and shows an AdMob app-open ad and reports load, show and close events to the AdListener.
 * loadAd runs one request at a time, and a cached ad counts as usable for four hours after
 * loading. show hands the callback its result at once and presents the ad on the UI thread.
 * scheduleExpiry opens a window: an ad that finishes loading inside it is shown automatically.
 * Dismissing the ad or failing to show it clears the cached ad and starts the next load.
 */
package com.ixtafen.ads

import android.app.Activity
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenAdLoader(
    private val activity: Activity,
    adUnitId: String,
    private val listener: AdListener
) : AdLoaderBase(activity, adUnitId, listener) {
    private val ad = Ad(AdType.SPLASH, "admob", adUnitId)
    private var appOpenAd: AppOpenAd? = null
    private var loading = false
    private var isShowing = false
    private var lastLoadTime = 0L
    // An ad that finishes loading before this time is shown right away
    private var expireTime = 0L

    override fun show(callback: ((AdResult) -> Unit)?) {
        // A second show while an ad is on screen fails at once instead of stacking another ad.
        if (isShowing) {
            callback?.invoke(AdResult.FAIL)
            return
        }
        if (!isAdAvailable()) {
            // With no usable ad, a load is started for the next call, and this call still reports
            // FAIL.
            loadAd()
            callback?.invoke(AdResult.FAIL)
            return
        }
        // COMPLETE is reported before the ad is on screen. Later show failures reach only the
        // listener.
        callback?.invoke(AdResult.COMPLETE)
        activity.runOnUiThread {
            showLoadedAd()
        }
    }

    fun setShowing(showing: Boolean) {
        isShowing = showing
    }

    fun scheduleExpiry(delayMs: Long) {
        expireTime = System.currentTimeMillis() + delayMs
    }

    override fun isAdReady(): Boolean {
        return isAdAvailable()
    }

    private fun showLoadedAd() {
        appOpenAd!!.fullScreenContentCallback = AppOpenCallback()
        isShowing = true
        appOpenAd!!.show(activity)
    }

    fun loadAd() {
        // The loading flag keeps repeated calls from firing parallel requests until the current
        // one succeeds or fails.
        if (!loading && !isAdAvailable()) {
            loading = true
            val request = AdRequest.Builder().build()
            AppOpenAd.load(
                /* context = */ activity,
                /* adUnitId = */ ad.adUnitId,
                /* adRequest = */ request,
                /* orientation = */ 1,
                /* loadCallback = */
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        loading = false
                        listener.onAdFailedToLoad(ad, Exception("code:${loadAdError.code} msg:${loadAdError.message}"))
                    }

                    override fun onAdLoaded(openAd: AppOpenAd) {
                        appOpenAd = openAd
                        loading = false
                        lastLoadTime = Date().time
                        listener.onAdLoaded(ad)
                        // The window is single-use: it is reset to 0 before showing, so a later
                        // load does not auto-show. show() is called with no callback here.
                        if (System.currentTimeMillis() < expireTime) {
                            expireTime = 0L
                            show()
                        }
                    }
                }
            )
        }
    }

    private fun isFresh(hours: Long): Boolean {
        val dateDiff = Date().time - lastLoadTime
        val numMilliSecondsPerHour = (3600 * 1000).toLong()
        // For example, hours = 4 gives 4 × 3,600,000 = 14,400,000 ms. Before any load,
        // lastLoadTime is 0, but appOpenAd is then null, so isAdAvailable is still false.
        return dateDiff < numMilliSecondsPerHour * hours
    }

    private fun isAdAvailable(): Boolean {
        return appOpenAd != null && isFresh(4)
    }

    private inner class AppOpenCallback : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            // Dropping the shown ad and reloading at once keeps a fresh ad ready for the next
            // show.
            appOpenAd = null
            isShowing = false
            loadAd()
            listener.onAdClosed(ad)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            appOpenAd = null
            isShowing = false
            loadAd()
            listener.onAdFailedToShow(ad, Exception("errCode:${adError.code} msg:${adError.message}"))
        }

        override fun onAdShowedFullScreenContent() {
            listener.onAdShown(ad)
        }
    }
}
