/*
 * Base for splash ads: subclasses implement loadAd and call the on* hooks as their ad network
 * reports events. Each hook forwards to AdController.globalListener and, when
 * AdController.logAdEvents is on, logs an analytics event. Construction and fill send counting
 * events through AdManager.adSpState. failCount drives the retry backoff and is reset on fill.
 * Close and error both reload and resolve pendingCallback at most once.
 */
package com.ixtafen.ad.base

import android.content.Context
import com.ixtafen.event.EwEventSDK
import com.ixtafen.util.MainHandler
import java.util.concurrent.TimeUnit

/**
 * 开屏广告的抽象基类。
 *
 * @param context 应用上下文
 */
abstract class SplashAdBase(protected val context: Context) {

    private var failCount = 0
    private val startTime = System.currentTimeMillis()
    /**
     * Invoked with true on close or false on error, then cleared so a later event cannot call it
     * again.
     */
    private var pendingCallback: ((Boolean) -> Unit)? = null

    init {
        // The amount is whole seconds between AdManager.init and this object's creation, so 3500
        // ms gives 3.
        AdManager.adSpState.addFlagsIfNotSet(256L) {
            if (AdController.logAdEvents) {
                EwEventSDK.eventPlatform.logEvent(context, "ad_counting", mapOf(
                    "target_key" to "ad_request",
                    "ad_type" to AdType.SPLASH.value,
                    "amount" to ((startTime - AdManager.adStartTime) / 1000).toInt()))
            }
            true
        }
    }

    /** 加载开屏广告。 */
    abstract fun loadAd()

    /**
     * The count is incremented first and the delay is 2 shl min(failCount, 6) seconds: 4 s for the
     * first retry, then 8, 16, 32 and 64, and 128 s from the sixth failure on. Only onAdFilled
     * resets the count.
     */
    protected fun scheduleRetry() {
        // 指数退避重试，最长间隔 128 秒
        val delay = TimeUnit.SECONDS.toMillis(2L shl (++failCount).coerceAtMost(6))
        MainHandler.postDelayed2({ loadAd() }, delay)
    }

    /** 广告错误时调用：重新加载广告并回调客户端。 */
    fun onAdError(adProvider: String?) {
        // This reload is immediate rather than through scheduleRetry, so failCount does not
        // advance here.
        loadAd()
        if (AdController.logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(context, "ad_error", mapOf(
                "ad_type" to AdType.SPLASH.value, "ad_provider" to (adProvider ?: "unknown")))
        }
        pendingCallback?.invoke(false)
        pendingCallback = null
    }

    /** 广告填充时调用：回调客户端。 */
    fun onAdFilled() {
        AdManager.adSpState.addFlagsIfNotSet(512L) {
            val elapsed = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            if (AdController.logAdEvents) {
                EwEventSDK.eventPlatform.logEvent(context, "ad_counting", mapOf(
                    "target_key" to "ad_fill",
                    "ad_type" to AdType.SPLASH.value, "amount" to elapsed))
            }
            true
        }
        AdController.globalListener?.onAdLoaded(null, AdType.SPLASH)
        failCount = 0
    }

    /** 广告展示时调用：累计开屏展示数并回调客户端。 */
    fun onAdShown(adProvider: String?) {
        // The counter value is untyped, so this cast throws ClassCastException unless it holds an
        // Int.
        AdManager.splashCountState.value = (AdManager.splashCountState.value as Int) + 1
        AdController.globalListener?.onAdShown(adProvider, AdType.SPLASH)
        if (AdController.logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(context, "ad_show", mapOf(
                "ad_type" to AdType.SPLASH.value, "ad_provider" to (adProvider ?: "unknown")))
        }
    }

    /** 开屏广告被点击时调用：回调客户端。 */
    fun onAdClicked(adProvider: String?) {
        AdController.globalListener?.onAdClicked(adProvider, AdType.SPLASH)
        if (AdController.logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(context, "ad_click", mapOf(
                "ad_type" to AdType.SPLASH.value, "ad_provider" to (adProvider ?: "unknown")))
        }
    }

    /** 广告收益回调给客户端并记录收益事件。 */
    fun onAdRevenue(adProvider: String, revenue: Double, adCurrency: String, adUnit: String, extra: Any?) {
        AdController.globalListener?.onAdRevenue(AdType.SPLASH, adProvider, revenue, adCurrency, adUnit, extra)
        if (AdController.logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(context, "ad_revenue", mapOf(
                "ad_type" to AdType.SPLASH.value, "ad_provider" to adProvider, "revenue" to revenue,
                "ad_currency" to adCurrency))
        }
    }

    /** 广告成功结束时调用：回调客户端并重新加载广告。 */
    fun onAdClosed(adProvider: String?) {
        // The waiting callback is resolved with true before the logging and the listener run;
        // loadAd at the end starts the next request.
        pendingCallback?.invoke(true)
        pendingCallback = null
        if (AdController.logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(context, "ad_ok", mapOf(
                "ad_type" to AdType.SPLASH.value, "ad_provider" to (adProvider ?: "unknown")))
            // Clears the ad_id default event parameter, but only when event logging is on.
            EwEventSDK.eventPlatform.removeDefaultEventParameters(context, "ad_id")
        }
        AdController.globalListener?.onAdClosed(adProvider, AdType.SPLASH)
        loadAd()
    }

    companion object
}
