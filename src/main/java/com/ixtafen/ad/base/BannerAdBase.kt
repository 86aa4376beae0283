package com.ixtafen.ad.base

import app.adlog.AdLog
import android.app.Activity
import android.view.ViewGroup
import com.ixtafen.ad.base.AdController.AdControllerCompanion.globalListener
import com.ixtafen.ad.base.AdController.AdControllerCompanion.noAdsProvider
import com.ixtafen.ad.base.AdController.AdControllerCompanion.logAdEvents
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.util.MainHandler
import java.util.concurrent.TimeUnit

/**
 * Subclasses supply loading and removal. This base does the counting, event logging and retry
 * timing.
 */
abstract class BannerAdBase(protected val activity: Activity) {
    private var retryCount = 0
    /**
     * True between showBanner2 and hideBanner2. onLoaded counts and logs a show only while it is
     * set, so a banner that appears after hiding is not counted.
     */
    private var loadRequested = false


    init {
        // Register the start of Banner ad loading for analytics
        AdManager.adSpState.addFlagsIfNotSet(1L) {
            if (logAdEvents)
                EwEventSDK.eventPlatform.logEvent(activity, "ad_counting", mapOf("target_key" to "ad_request",
                    "ad_type" to AdType.BANNER.value,
                    "amount" to ((createdAt - AdManager.adStartTime) / 1000).toInt()
                ))
            true
        }
    }

    protected fun onDisplayed(adProvider: String?) {
    }

    protected fun onLoaded(adProvider: String?) {
        // Register Banner ad fill event for analytics
        AdManager.adSpState.addFlagsIfNotSet(2L) {
            val adTime = ((System.currentTimeMillis() - createdAt) / 1000).toInt()
            if (logAdEvents) {
                EwEventSDK.eventPlatform.logEvent(activity, "ad_counting", mapOf("target_key" to "ad_fill",
                    "ad_type" to AdType.BANNER.value,
                    "amount" to adTime
                ))
            }
            true
        }

        // Notify the listener and, once a banner was requested, count and log the shown banner
        globalListener?.onAdLoaded(adProvider, AdType.BANNER)
        if (loadRequested) {
            // The stored value must be an Int; any other value, null included, makes this cast
            // throw.
            AdManager.bannerCountState.value = (AdManager.bannerCountState.value as Int) + 1
            globalListener?.onAdShown(adProvider, AdType.BANNER)
            if (logAdEvents) {
                EwEventSDK.eventPlatform.logEvent(activity, "ad_show", mapOf(
                    "ad_type" to AdType.BANNER.value,
                    "ad_provider" to (adProvider ?: "unknown")))
            }
        }
        // A successful show restarts the backoff, so the next failure waits 4 s again.
        retryCount = 0
    }

    protected fun onAdClicked(adProvider: String?) {
        // Log Banner ad click event for analytics if ad events are logged
        if (logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(activity, "ad_click", mapOf("ad_type" to AdType.BANNER.value,
                "ad_provider" to (adProvider ?: "unknown")))
        }

        // Notify global listener of the click
        globalListener?.onAdClicked(adProvider, AdType.BANNER)
    }

    protected fun onAdFailed(adProvider: String?) {
        // Reload after 4, 8, ... up to 128 seconds
        val delay = TimeUnit.SECONDS.toMillis(2L shl (++retryCount).coerceAtMost(6))
        MainHandler.postDelayed2({ reloadAd() }, delay)

        if (logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(activity, "ad_error", mapOf("ad_type" to AdType.BANNER.value,
                "ad_provider" to (adProvider ?: "unknown")))
        }
    }

    protected fun reportRevenue(
        adProvider: String,
        revenue: Double,
        adCurrency: String,
        adUnit: String,
        responseInfo: Any?
    ) {
        // Report ad revenue to global listener and log it for analytics if ad events are logged
        globalListener?.onAdRevenue(AdType.BANNER, adProvider, revenue, adCurrency, adUnit,
            responseInfo)
        if (logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(activity, "ad_revenue", mapOf(
                "ad_type" to AdType.BANNER.value, "ad_provider" to adProvider,
                "revenue" to revenue, "ad_currency" to adCurrency
            ))
        }
    }

    fun showBanner2(container: ViewGroup, gravity: Int) {
        // Skip the banner for users without ads
        if (noAdsProvider()) {
            AdLog.INSTANCE.currentLogger?.info(TAG,"请求展示banner", "无广告用户，不展示")
            return
        }

        // Check if banner will be loaded based on remote config
        val config = AdConfigKeys.instance
        // true is the fallback passed for the switch. When it is off, loadRequested is left
        // unchanged and nothing is loaded.
        val enabled = EwConfigSDK.getBoolean(config.bannerSwitch, true)
        if (enabled) {
            AdLog.INSTANCE.currentLogger?.info(TAG, "请求展示banner", "加载展示中...")
            loadRequested = true
            loadBanner(container, gravity)
        } else {
            AdLog.INSTANCE.currentLogger?.info(TAG, "请求展示banner", "在线参数[${config.bannerSwitch}]关闭Banner")
        }
    }

    fun hideBanner2(container: ViewGroup? = null) {
        // Hide banner ad
        loadRequested = false
        removeBanner(container)
    }

    protected abstract fun loadBanner(container: ViewGroup?, gravity: Int)
    protected abstract fun removeBanner(container: ViewGroup?)

    abstract fun requestAd()
    abstract fun reloadAd()

    companion object BannerAdCompanion {
        private const val TAG = "Banner"
        private val createdAt = System.currentTimeMillis()

        @JvmStatic
        fun getLastLoadTime(): Long = createdAt
    }
}
