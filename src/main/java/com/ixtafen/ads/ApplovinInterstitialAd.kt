/*
 * Wraps a MAX interstitial that reloads itself and reports events to an AdListener. load switches
 * to the currently selected unit id, destroying the old MaxInterstitialAd if the id changed, and
 * defers or runs the load depending on isActive. show displays only a ready ad and hands the
 * outcome to the caller's callback via deliverResult. Hiding or a display failure posts a new
 * load, failed loads retry with growing delay, and the externally set rewarded flag picks REWARD
 * or COMPLETE.
 */
package com.ixtafen.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

open class ApplovinInterstitialAd(
    private val activity: Activity,
    adUnitId: String,
    private val listener: AdListener,
    unitAdIds: List<Pair<Double, String>>? = null,
) : AdLoaderBase(activity, adUnitId, listener, unitAdIds) {

    /**
     * Order matters: the unit id is chosen before the MAX instance and the Ad model are built from
     * it.
     */
    private var initialAdUnitId = selectAdUnitId()
    private var interstitialAd = createInterstitialAd(initialAdUnitId)
    private var ad = Ad(AdType.INTERSTITIAL, "applovinMax", initialAdUnitId)

    private var rewarded = false

    override fun isAdReady(): Boolean {
        return interstitialAd.isReady
    }

    open fun load() {
        val adUnitId = selectAdUnitId()
        if (ad.adUnitId != adUnitId) {
            ad = ad.copy(adUnitId = adUnitId)
            interstitialAd.destroy()
            interstitialAd = createInterstitialAd(adUnitId)
        }
        // Priority is reset to 0 before each load; onAdLoaded later sets it to the loaded ad's
        // revenue.
        val loadTask = {
            setPriority(0.0)
            interstitialAd.loadAd()
        }
        if (isActive()) {
            deferredExecutor.execute(loadTask)
        } else {
            loadTask()
        }
        logInfo("interstitial loadAd id:$adUnitId")
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (isAdReady()) {
            setResultCallback(callback)
            interstitialAd.showAd(activity)
        } else {
            // When nothing is ready the callback gets FAIL immediately and is not stored.
            callback?.invoke(AdResult.FAIL)
        }
    }

    private fun createInterstitialAd(adUnitId: String): MaxInterstitialAd {
        return MaxInterstitialAd(adUnitId, activity).apply {
            setRevenueListener {
                listener.onAdRevenue(it.toAd(it.revenue))
            }
            setRequestListener {
                if (ad.adUnitId != it) {
                    logInfo("interstitial id change, before:${ad.adUnitId} after:$it")
                }
                // The requested id is reported even when it differs from the tracked ad, which is
                // not updated here.
                listener.onAdRequest(ad.copy(adUnitId = it))
            }
            setListener(object : MaxAdListener {

                // Starts at getRetryLimit(), grows by one per failed load and is reset on a
                // successful load.
                private var retryCount = getRetryLimit()

                // Exponential backoff with random jitter before the next load attempt.
                fun retryLoad(error: MaxError) {
                    // Delay is 2^min(getTimeoutSeconds(), retryCount) seconds times
                    // getRetryFactor, plus 0–2 s jitter; retryCount is read before incrementing.
                    // E.g. count 3, timeout 6, factor 2: 8 s × 2 = 16,000 ms plus up to 1,999 ms.
                    val delayMillis = TimeUnit.SECONDS.toMillis(
                        2.0.pow(min(getTimeoutSeconds(), retryCount++)).toLong()
                    ) * getRetryFactor(error) + (2000 * Math.random()).toLong()
                    getMainHandler().postDelayed({ load() }, delayMillis)
                }

                override fun onAdHidden(maxAd: MaxAd) {
                    // The reload is posted before the result is delivered, and rewarded is cleared
                    // afterwards so the next show starts unrewarded.
                    getMainHandler().post { load() }
                    listener.onAdClosed(maxAd.toAd())
                    deliverResult(if (rewarded) AdResult.REWARD else AdResult.COMPLETE)
                    rewarded = false
                }

                override fun onAdClicked(maxAd: MaxAd) {
                    listener.onAdClicked(maxAd.toAd())
                }

                override fun onAdDisplayed(maxAd: MaxAd) {
                    listener.onAdShown(maxAd.toAd(maxAd.revenue))
                }

                override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
                    // Reports the tracked ad rather than maxAd.
                    listener.onAdFailedToShow(
                        this@ApplovinInterstitialAd.ad,
                        Exception("errCode:${error.code} msg:${error.message}")
                    )
                    deliverResult(AdResult.FAIL)
                    getMainHandler().post { load() }
                }

                override fun onAdLoaded(maxAd: MaxAd) {
                    setActive(false)
                    retryCount = getRetryLimit()
                    setPriority(maxAd.revenue)
                    listener.onAdLoaded(maxAd.toAd(maxAd.revenue))
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    retryLoad(error)
                    listener.onAdFailedToLoad(ad, Exception("errCode:${error.code} msg:${error.message}"))
                }
            })
        }
    }

    fun isRewarded(): Boolean {
        return rewarded
    }

    fun setRewarded(rewarded: Boolean) {
        this.rewarded = rewarded
    }

    fun copyWith(
        adUnitId: String? = null,
        unitAdIds: List<Pair<Double, String>>? = null,
    ): ApplovinInterstitialAd {
        return ApplovinInterstitialAd(
            activity = activity,
            adUnitId =  if (adUnitId.isNullOrEmpty()) getAdUnitId() else adUnitId,
            listener = listener,
            unitAdIds = unitAdIds
        )
    }
}
