/*
 * Wraps a MAX app-open ad and turns its load, show, click, revenue and failure events into sdkx Ad
 * values for the AdListener. show displays the ad only when it is ready, and otherwise answers
 * FAIL at once. loadAndShow sets a deadline that onAdLoaded checks, so a load that comes in late
 * just stays ready. A close or a display failure delivers the result to the stored callback and
 * starts the next load.
 */
package com.ixtafen.ads

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType

/**
 * MAX app-open ad used as the splash when sdkX_splashId is set. AdManager.handleSplashTimeout
 * shows it, or loads it with loadAndShow; a close reloads it.
 */
internal class MaxSplashAd(
    activity: Activity,
    adUnitId: String,
    private val listener: AdListener
) : AdLoaderBase(activity, adUnitId, listener), LifecycleObserver {
    private val ad = Ad(AdType.SPLASH, "applovinMax", adUnitId)
    private val appOpenAd = MaxAppOpenAd(adUnitId, activity)
    // A load that finishes before this time is shown right away
    private var expireTime = 0L

    init {
        appOpenAd.setRevenueListener { listener.onAdRevenue(it.toAd(it.revenue)) }
        // The id given to the request listener replaces the unit id in a copy of the base Ad.
        appOpenAd.setRequestListener { listener.onAdRequest(ad.copy(adUnitId = it)) }
        appOpenAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(maxAd: MaxAd) {
                listener.onAdLoaded(maxAd.toAd(maxAd.revenue))
                if (System.currentTimeMillis() < expireTime) {
                    // Resetting the deadline to 0 means the reload after a close is not shown. For
                    // example, loadAndShow(3000) at t=10000 shows a load that finishes at 12500
                    // but not one at 13500.
                    expireTime = 0L
                    show()
                }
            }

            override fun onAdDisplayed(maxAd: MaxAd) {
                listener.onAdShown(maxAd.toAd(maxAd.revenue))
            }

            override fun onAdHidden(maxAd: MaxAd) {
                listener.onAdClosed(maxAd.toAd())
                deliverResult(AdResult.COMPLETE)
                appOpenAd.loadAd()
            }

            override fun onAdClicked(maxAd: MaxAd) {
                listener.onAdClicked(maxAd.toAd())
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // A load failure has no MaxAd, so the base ad is reported, and no result is
                // delivered here.
                listener.onAdFailedToLoad(ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
                listener.onAdFailedToShow(ad, Exception("errCode:${error.code} msg:${error.message}"))
                deliverResult(AdResult.FAIL)
                appOpenAd.loadAd()
            }
        })
    }

    override fun isAdReady(): Boolean = appOpenAd.isReady

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (isAdReady()) {
            setResultCallback(callback)
            appOpenAd.showAd()
        } else {
            // When the ad is not ready, this callback is answered directly and the stored result
            // callback is left unchanged.
            callback?.invoke(AdResult.FAIL)
        }
    }

    /**
     * Starts a load and shows the ad if it arrives within timeoutMs.
     */
    fun loadAndShow(timeoutMs: Long) {
        expireTime = System.currentTimeMillis() + timeoutMs
        appOpenAd.loadAd()
    }
}
