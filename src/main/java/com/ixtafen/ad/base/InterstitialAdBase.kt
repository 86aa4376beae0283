package com.ixtafen.ad.base

import androidx.fragment.app.FragmentActivity
import com.ixtafen.ad.base.AdController.AdControllerCompanion.globalListener
import com.ixtafen.ad.base.AdController.AdControllerCompanion.logAdEvents
import com.ixtafen.event.EwEventSDK
import com.ixtafen.util.MainHandler
import java.util.concurrent.TimeUnit

abstract class InterstitialAdBase(protected var activity: FragmentActivity) {
    private var retryCount = 0
    private var pendingCallback: ((Boolean) -> Unit)? = null
    /**
     * Per instance, unlike the banner's companion timestamp, so fill time is measured from when
     * this object was built.
     */
    private val createdAt = System.currentTimeMillis()

    init {
        // Register the start of interstitial ad loading for analytics
        AdManager.adSpState.addFlagsIfNotSet(4L) {
            if (logAdEvents)
                EwEventSDK.eventPlatform.logEvent(activity, "ad_counting", mapOf("target_key" to "ad_request",
                    "ad_type" to AdType.INTERSTITIAL.value,
                    "amount" to ((createdAt - AdManager.adStartTime) / 1000).toInt()
                ))
            true
        }
    }

    fun reportRevenue(
        adProvider: String,
        revenue: Double,
        adCurrency: String,
        adUnit: String,
        responseInfo: Any?
    ) {
        // Report ad revenue to global listener and log it for analytics if ad events are logged
        globalListener?.onAdRevenue(AdType.INTERSTITIAL, adProvider, revenue, adCurrency, adUnit,
            responseInfo)
        if (logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(activity, "ad_revenue", mapOf(
                "ad_type" to AdType.INTERSTITIAL.value, "ad_provider" to adProvider,
                "revenue" to revenue, "ad_currency" to adCurrency
            ))
        }
    }

    // Starts loading an interstitial ad; showing it is a separate call
    fun loadAd(activity: FragmentActivity) {
        // Kept so later events use the activity of the latest load.
        this.activity = activity
        loadInterstitial(activity)
    }

    /**
     * Called when the interstitial ad has finished.
     *
     * Records the current time as the last show time, notifies the listeners,
     * completes the pending callback with `true`, logs the `ad_ok` event
     * and then calls [resetState].
     */
    fun onAdClosed(adProvider: String?) {
        // Set before any listener runs, so they already see the finish time.
        sLastShowTime = System.currentTimeMillis()
        globalListener?.onAdClosed(adProvider, AdType.INTERSTITIAL)
        AdManager.showStateNotifier.notifyListeners { it.onShowingChanged(AdType.INTERSTITIAL, false) }
        pendingCallback?.invoke(true)
        // Cleared right after use so a waiting caller gets one answer: true here or false in
        // onAdFailed.
        pendingCallback = null
        if (logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(activity, "ad_ok", mapOf("ad_type" to AdType.INTERSTITIAL.value,
                "ad_provider" to (adProvider ?: "unknown")))
            // The ad_id default parameter is dropped only when ad events are logged, after ad_ok
            // has been logged with it.
            EwEventSDK.eventPlatform.removeDefaultEventParameters(activity, "ad_id")
        }
        // Reset runs last, after every listener and the callback have been told.
        resetState()
    }

    abstract fun loadInterstitial(activity: FragmentActivity)

    /**
     * Notify listeners when an interstitial ad is successfully shown.
     *
     * This method records the show time, updates the interstitial ad count,
     * triggers the global listener, and optionally logs analytics events.
     *
     * @param adProvider Optional name or identifier of the ad provider. Defaults to "unknown" if null.
     */
    fun onAdShown(adProvider: String?) {
        sLastShowTime = System.currentTimeMillis()
        // interstitialCountState must hold an Int; anything else, null included, makes the cast
        // throw.
        AdManager.interstitialCountState.value = (AdManager.interstitialCountState.value as Int) + 1
        globalListener?.onAdShown(adProvider, AdType.INTERSTITIAL)

        if (logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(activity, "ad_show", mapOf("ad_type" to AdType.INTERSTITIAL.value,
                "ad_provider" to (adProvider ?: "unknown")))
        }
    }

    fun onAdFill() {
        // Each runOnce call in the two ad bases uses its own key. The banner uses 1 and 2, the
        // interstitial 4 and 8, so a new call needs an unused key.
        AdManager.adSpState.addFlagsIfNotSet(8L) {
            // Whole seconds since this instance was created. For example, 7,400 ms gives 7.
            val adTime = ((System.currentTimeMillis() - createdAt) / 1000).toInt()
            if (logAdEvents) {
                EwEventSDK.eventPlatform.logEvent(activity, "ad_counting", mapOf("target_key" to "ad_fill",
                    "ad_type" to AdType.INTERSTITIAL.value,
                    "amount" to adTime))
            }
            true
        }
        AdManager.loadedNotifier.notifyListeners { it.onAdLoaded(AdType.INTERSTITIAL) }
        globalListener?.onAdLoaded(null, AdType.INTERSTITIAL)
        // A fill restarts the backoff used by scheduleRetry.
        retryCount = 0
    }

    fun onAdClicked(adProvider: String?) {
        if (logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(activity, "ad_click", mapOf("ad_type" to AdType.INTERSTITIAL.value,
                "ad_provider" to (adProvider ?: "unknown")))
        }

        globalListener?.onAdClicked(adProvider, AdType.INTERSTITIAL)
    }

    /**
     * Notifies listeners that an interstitial ad has failed to show.
     *
     * This method calls [resetState], completes the pending callback with `false`,
     * and logs the failure event if the analytics mode is enabled.
     *
     * @param adProvider The optional name or identifier of the ad provider. Defaults to "unknown" if null.
     */
    fun onAdFailed(adProvider: String?) {
        // Here the reset runs before the callback, the reverse of onAdClosed, so the caller is
        // told false only after the reset.
        resetState()
        pendingCallback?.invoke(false)
        pendingCallback = null

        if (logAdEvents) {
            EwEventSDK.eventPlatform.logEvent(activity, "ad_error", mapOf("ad_type" to AdType.INTERSTITIAL.value,
                "ad_provider" to (adProvider ?: "unknown")))
        }
    }

    /**
     * Called after the ad has finished or failed, and on each scheduled retry.
     */
    abstract fun resetState()

    /**
     * Schedule a retry for loading full-screen ads.
     *
     * The delay doubles with each retry: 4, 8, ... up to 128 seconds.
     */
    fun scheduleRetry() {
        // Same backoff as the banner: retry 1 waits 4 s, retry 6 and later 128 s. It posts
        // resetState, and only onAdFill sets retryCount back to 0.
        val delay = TimeUnit.SECONDS.toMillis(2L shl (++retryCount).coerceAtMost(6))
        MainHandler.postDelayed2({ resetState() }, delay)
    }

    companion object InterstitialAdCompanion {
        /**
         * The system timestamp of the last shown or finished interstitial ad.
         */
        private var sLastShowTime: Long = 0
    }
}
