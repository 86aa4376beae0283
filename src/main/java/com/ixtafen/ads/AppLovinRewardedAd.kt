/*
 * Loads and shows AppLovin MAX rewarded ads for one activity, turning MAX callbacks into
 * AdListener events and into an AdResult for the caller of show. The ad unit id comes from the
 * base class's selectAdUnitId, and loadAd2 swaps in a new MaxRewardedAd whenever that choice
 * changes. A failed load retries after an exponential delay, and a hidden or failed display posts
 * a fresh load, so after one loadAd2 call the instance keeps reloading on its own.
 */
package com.ixtafen.ads

import android.app.Activity
import androidx.core.content.edit
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.EventEndPoint
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 *
 * appLovin激励视频广告
 *
 */
internal class AppLovinRewardedAd(
    private val activity4: Activity,
    adUnitId: String,
    private val listener4: AdListener,
    list: List<Pair<Double, String>>? = null,
) : AdLoaderBase(activity4, adUnitId, listener4, list) {

    private var adUnitId3 = selectAdUnitId()
    private var currentAd = Ad(AdType.VIDEO, "applovinMax", adUnitId3)
    /**
     * True once a first eCPM has been saved in prefs, on this run or an earlier one, so ecpm_1 is
     * written only once.
     */
    private var ecpmStored = activity4.getPrefs().contains("sdkx_ecpm_1")
    private var rewardedAd = createRewardedAd(adUnitId3)

    /**
     * Builds a fresh instance on the same activity and listener; a null or empty adUnitId falls
     * back to getAdUnitId().
     */
    fun copy(adUnitId: String? = null, list: List<Pair<Double, String>>? = null): AppLovinRewardedAd {
        return AppLovinRewardedAd(activity4, if (adUnitId.isNullOrEmpty()) getAdUnitId() else adUnitId, listener4, list)
    }

    private fun createRewardedAd(adUnitId: String): MaxRewardedAd {
        return MaxRewardedAd.getInstance(adUnitId, activity4).apply {
            this.setRevenueListener { ad ->
                listener4.onAdRevenue(ad.toAd(ad.revenue))
            }
            this.setRequestListener { unitId ->
                if (currentAd.adUnitId != unitId) {
                    logInfo("video id change, before:${currentAd.adUnitId} after:$unitId")
                }
                listener4.onAdRequest(currentAd.copy(adUnitId = unitId))
            }
            this.setListener(object : MaxRewardedAdListener {

                // This state belongs to one listener, and each new MaxRewardedAd built by loadAd2
                // gets a fresh listener, so both the rewarded flag and the retry counter reset
                // then.
                private var rewarded = false
                private var retryCount = getRetryLimit()

                override fun onAdClicked(maxAd: MaxAd) {
                    listener4.onAdClicked(maxAd.toAd())
                }

                override fun onAdDisplayed(maxAd: MaxAd) {
                    listener4.onAdShown(maxAd.toAd(maxAd.revenue))
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    scheduleRetry(error)
                    val retVal = "errCode:${error.getCode()} msg:${error.getMessage()}"
                    listener4.onAdFailedToLoad(currentAd, Exception(retVal))
                }

                // exponential backoff, exponent capped, plus up to 2s of jitter
                fun scheduleRetry(error: MaxError) {
                    // The delay is 2^min(getTimeoutSeconds(), retryCount) seconds times
                    // getRetryFactor(error), plus 0 to 2000 ms of jitter. With retryCount 3, a cap
                    // of 5 and a factor of 1, that gives 8000 ms plus jitter, and retryCount then
                    // becomes 4.
                    val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(getTimeoutSeconds(), retryCount++)).toLong()) *
                            getRetryFactor(error) + (2000 * Math.random()).toLong()
                    getMainHandler().postDelayed({
                        loadAd2()
                    }, delayMillis)
                }

                override fun onAdLoaded(maxAd: MaxAd) {
                    setActive(false)
                    retryCount = getRetryLimit()
                    setPriority(maxAd.revenue)
                    listener4.onAdLoaded(maxAd.toAd(maxAd.revenue))
                    if (!ecpmStored) {
                        ecpmStored = true
                        // MAX revenue is per impression, so multiplying by 1000 gives eCPM; a
                        // revenue of 0.012 stores 12.0.
                        val ecpm = maxAd.revenue.toFloat() * 1000
                        activity4.getPrefs().edit {
                            putFloat("sdkx_ecpm_1", ecpm)
                        }
                        IxtafenSdkComponent.setUserProperty(EventEndPoint.YF, "ecpm_1", ecpm)
                    }
                }

                override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
                    val retVal = "errCode:${error.getCode()} msg:${error.getMessage()}"
                    listener4.onAdFailedToShow(currentAd, Exception(retVal))
                    // The pending show callback gets FAIL, then a reload is posted so another ad
                    // gets prepared.
                    deliverResult(AdResult.FAIL)
                    getMainHandler().post { loadAd2() }
                }

                override fun onAdHidden(maxAd: MaxAd) {
                    getMainHandler().post { loadAd2() }
                    listener4.onAdClosed(maxAd.toAd())
                    // The result is REWARD only if onUserRewarded fired during this showing,
                    // otherwise COMPLETE; the flag is then cleared for the next show.
                    deliverResult(if (rewarded) AdResult.REWARD else AdResult.COMPLETE)
                    rewarded = false
                }

                override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
                    listener4.onAdRewarded(maxAd.toAd())
                    rewarded = true
                }
            })
        }
    }

    override fun show(l: ((AdResult) -> Unit)?) {
        // The callback is stored only when an ad is ready; otherwise it gets FAIL at once and
        // nothing is shown.
        if (isAdReady()) {
            setResultCallback(l)
            rewardedAd.showAd(activity4)
        } else {
            l?.invoke(AdResult.FAIL)
        }
    }

    override fun isAdReady(): Boolean {
        return rewardedAd.isReady
    }

    fun loadAd2() {
        val actualId = selectAdUnitId()
        // When the unit id changes, the old MaxRewardedAd is destroyed and replaced, along with
        // its listeners and counters.
        if (currentAd.adUnitId != actualId) {
            currentAd = currentAd.copy(adUnitId = actualId)
            rewardedAd.destroy()
            rewardedAd = createRewardedAd(actualId)
        }
        val loadAction = {
            setPriority(0.0)
            rewardedAd.loadAd()
        }
        // While isActive() is true the load goes to deferredExecutor instead of running now;
        // onAdLoaded clears the active flag, and each load first resets the priority to 0.
        if (isActive()) {
            deferredExecutor.execute(loadAction)
        } else {
            loadAction.invoke()
        }
        logInfo("video loadAd id:$actualId")
    }
}
