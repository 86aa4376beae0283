/*
 * Base for rewarded video ads: subclasses implement loadAd and report network events through the
 * on* hooks. The hooks notify AdController.globalListener and log events when
 * AdController.logAdEvents is on. The rewarded flag ties the hooks in order: onAdShown clears it,
 * onAdRewarded sets it, and onAdClosed reads it. That value picks true or false for
 * pendingCallback and AdManager.rewardNotifier, and picks between the ad_ok and ad_cancel events.
 * Errors and closes both reload.
 */
package com.ixtafen.ad.base

import android.app.Activity
import com.ixtafen.event.EwEventSDK

/**
 * 激励视频广告的抽象基类。
 *
 * @param activity 关联的 Activity
 */
abstract class VideoAdBase(private val activity: Activity) {

    private var failCount = 0
    /**
     * Set by onAdRewarded and cleared by onAdShown and after onAdClosed. onAdClosed reports true
     * only if onAdRewarded ran after the latest onAdShown.
     */
    private var rewarded = false
    /**
     * Resolved by onAdError or onAdClosed and then cleared, so it runs at most once.
     */
    private var pendingCallback: ((Boolean) -> Unit)? = null
    private val startTime = System.currentTimeMillis()

    protected fun getActivity(): Activity = activity

    init {
        // Logs whole seconds from AdManager.init to this object's creation, under a different
        // adSpState bit than the splash base.
        AdManager.adSpState.addFlagsIfNotSet(16L) {
            if (AdController.logAdEvents) {
                EwEventSDK.eventPlatform.logEvent(activity, "ad_counting", mapOf(
                    "target_key" to "ad_request",
                    "ad_type" to AdType.VIDEO.value,
                    "amount" to ((startTime - AdManager.adStartTime) / 1000).toInt()))
            }
            true
        }
    }

    /** 加载视频广告。 */
    abstract fun loadAd()

    /** 累计激励展示数并标记已获得奖励。 */
    fun onAdRewarded(adProvider: String?) {
        AdController.globalListener?.onAdRewarded(adProvider, AdType.VIDEO)
        // This is incremented on every onAdRewarded call, including repeated calls for the same ad.
        AdManager.rewardCountState.value = (AdManager.rewardCountState.value as Int) + 1
        rewarded = true
    }

    /** 广告展示时调用。 */
    fun onAdShown(adProvider: String?) {
        // Resetting here keeps a reward from an earlier ad from carrying into this one.
        rewarded = false
        AdController.globalListener?.onAdShown(adProvider, AdType.VIDEO)
        if (AdController.logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(activity, "ad_show", mapOf(
                "ad_type" to AdType.VIDEO.value,
                "ad_provider" to (adProvider ?: "unknown")))
        }
    }

    /** 广告被点击时调用。 */
    fun onAdClicked(adProvider: String?) {
        AdController.globalListener?.onAdClicked(adProvider, AdType.VIDEO)
        if (AdController.logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(activity, "ad_click", mapOf(
                "ad_type" to AdType.VIDEO.value,
                "ad_provider" to (adProvider ?: "unknown")))
        }
    }

    /** 广告错误时调用：回调客户端并重新加载广告。 */
    fun onAdError(adProvider: String?) {
        // Unlike the splash base, the callback is resolved with false before loadAd is called.
        pendingCallback?.invoke(false)
        pendingCallback = null
        loadAd()
        if (AdController.logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(activity, "ad_error", mapOf(
                "ad_type" to AdType.VIDEO.value,
                "ad_provider" to (adProvider ?: "unknown")))
        }
    }

    /** 广告关闭时调用：回调客户端、通知奖励结果并重新加载广告。 */
    fun onAdClosed(adProvider: String?) {
        // Captured before rewarded is reset below. The sequence onAdShown, onAdRewarded,
        // onAdClosed gives true and ad_ok, while onAdShown, onAdClosed gives false and ad_cancel.
        val result = rewarded
        pendingCallback?.invoke(result)
        pendingCallback = null
        // rewardNotifier gets the result even when no pendingCallback is waiting.
        AdManager.rewardNotifier.notifyListeners { it.onRewardResult(AdType.VIDEO, result) }
        rewarded = false
        if (AdController.logAdEvents) {
            if (result) {
                EwEventSDK.eventPlatform.logEvent(activity, "ad_ok", mapOf(
                    "ad_type" to AdType.VIDEO.value,
                    "ad_provider" to (adProvider ?: "unknown")))
            } else {
                EwEventSDK.eventPlatform.logEvent(activity, "ad_cancel", mapOf(
                    "ad_type" to AdType.VIDEO.value,
                    "ad_provider" to (adProvider ?: "unknown")))
            }
        }
        AdController.globalListener?.onAdClosed(adProvider, AdType.VIDEO)
        loadAd()
    }

    /** 广告填充时调用：回调客户端。 */
    fun onAdFilled(adProvider: String?) {
        AdManager.adSpState.addFlagsIfNotSet(32L) {
            val elapsed = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            if (AdController.logAdEvents) {
                EwEventSDK.eventPlatform.logEvent(activity, "ad_counting", mapOf(
                    "target_key" to "ad_fill",
                    "ad_type" to AdType.VIDEO.value,
                    "amount" to elapsed))
            }
            true
        }
        // videoFillNotifier and the global listener are called on every fill, outside the
        // adSpState block.
        AdManager.videoFillNotifier.notifyListeners { it.onAdFilled(AdType.VIDEO) }
        AdController.globalListener?.onAdLoaded(adProvider, AdType.VIDEO)
        failCount = 0
    }

    companion object
}
