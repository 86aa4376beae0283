/*
 * Shows an adaptive AppLovin MAX banner over the current activity and keeps it loaded, reporting
 * load, show, click, close and revenue events to an AdListener. The MaxAdView is built by
 * createAdView, either right away when the sdkX_single_activity config is true or lazily on the
 * first show, and its listener retries failed loads with an exponential delay on the main handler.
 * show attaches the view to the activity content once, then only updates its gravity, makes it
 * visible and starts auto refresh. destroy either just hides the view (single-activity mode) or
 * removes and destroys it, cancelling any queued retry.
 */
package com.ixtafen.ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min
import kotlin.math.pow

internal class BannerAdController(
    private val activity: Activity,
    adUnitId: String,
    rewardId: String?,
    preload: Boolean,
    private val listener: AdListener
) : AdLoaderBase(activity, adUnitId, listener) {
    private val adInfo: Ad = Ad(
        AdType.BANNER,
        "applovinMax",
        adUnitId
    )

    /**
     * Decides whether one banner view is created up front and kept for the controller's life,
     * instead of being built in show and released in destroy.
     */
    private val singleActivity: Boolean = getConfig("sdkX_single_activity").toBoolean()
    private var gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    /**
     * Holds the most recently created view for getCurrentAdView; it is only cleared by destroy
     * outside single-activity mode.
     */
    private val adViewRef = AtomicReference<MaxAdView>()
    /**
     * When a rewardId is given, loadOrRefresh hands loading to this request object instead of
     * calling loadAd directly.
     */
    private val refreshConfig = rewardId?.let { AmazonBannerRequest(it, preload) }
    private var adLoaded = false
    private var pendingRetry: Runnable? = null

    /**
     * Must stay declared after gravity, adLoaded and pendingRetry, because createAdView reads and
     * writes them during construction and later initializers would overwrite its values.
     */
    private var _adView: MaxAdView? =
        if (singleActivity) createAdView(currentActivity)
        else null
    private fun getAdView() = _adView

    private fun createAdView(activity: Activity): MaxAdView {
        adLoaded = false
        val adView = MaxAdView(adInfo.adUnitId, activity)
        adView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)
        ).apply {
            this.gravity = this@BannerAdController.gravity
        }
        adView.setExtraParameter("adaptive_banner", "true")

        // Each paid impression is reported twice, as shown and as revenue, with the same Ad value.
        adView.setRevenueListener { ad ->
            listener.onAdShown(ad.toAd(ad.revenue))
            listener.onAdRevenue(ad.toAd(ad.revenue))
        }
        // The id passed to the request callback replaces the configured unit id in the reported
        // copy.
        adView.setRequestListener { listener.onAdRequest(adInfo.copy(adUnitId = it)) }
        adView.setListener(object : MaxAdViewAdListener {
            // The counter starts at getRetryLimit, grows on each failure and is reset by a
            // successful load.
            private var retryCount = getRetryLimit()

            // Exponential backoff with random jitter before the next load attempt.
            private fun reloadAdDelay(error: MaxError) {
                // The exponent is capped by getTimeoutSeconds; e.g. a cap of 5 with retryCount 7
                // gives 2^5 = 32 seconds before the factor and up to 2 s of jitter are applied.
                val delay = 2.0.pow(
                    min(getTimeoutSeconds(), retryCount++).toDouble()
                ).toLong()
                val delayMillis = TimeUnit.SECONDS.toMillis(delay) * getRetryFactor(error) + (2000 * Math.random()).toLong()
                // Only one retry is queued at a time; a newer failure replaces the older pending
                // one.
                pendingRetry?.let { getMainHandler().removeCallbacks(it) }

                val runnable = Runnable {
                    loadOrRefresh()
                    pendingRetry = null
                }
                getMainHandler().postDelayed(runnable, delayMillis)
                pendingRetry = runnable
            }

            override fun onAdLoaded(ad: MaxAd) {
                retryCount = getRetryLimit()
                adLoaded = true
                listener.onAdLoaded(ad.toAd(ad.revenue))
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                reloadAdDelay(error)
                val msg = "errCode:${error.code} msg:${error.message}"
                listener.onAdFailedToLoad(this@BannerAdController.adInfo, Exception(msg))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                reloadAdDelay(error)
                val msg = "errCode:${error.code} msg:${error.message}"
                listener.onAdFailedToShow(this@BannerAdController.adInfo, Exception(msg))
            }

            override fun onAdClicked(ad: MaxAd) {
                listener.onAdClicked(ad.toAd())
            }

            override fun onAdHidden(ad: MaxAd) {
                // Posted rather than called directly so the reload runs on the main thread after
                // the hidden callback returns.
                getMainHandler().post { loadOrRefresh() }
                listener.onAdClosed(ad.toAd())
            }

            override fun onAdDisplayed(ad: MaxAd) = Unit

            override fun onAdExpanded(ad: MaxAd) = Unit

            override fun onAdCollapsed(ad: MaxAd) = Unit
        })
        adViewRef.set(adView)
        return adView
    }

    /**
     * The result callback gets COMPLETE right away, before the posted UI work has attached or
     * shown the view.
     */
    override fun show(listener: ((AdResult) -> Unit)?) {
        if (canShow()) {
            val act = if (singleActivity) activity else currentActivity
            var newGravity = gravity
            act.runOnUiThread {
                var adView = getAdView()
                if (adView == null) {
                    adView = createAdView(currentActivity)
                    this._adView = adView
                    // A view created here has nothing loaded yet, so the first load starts
                    // immediately.
                    loadOrRefresh()
                }

                val lp = adView!!.layoutParams as FrameLayout.LayoutParams
                // Attached only once; later calls reuse the attached view and only adjust its
                // layout.
                if (adView.parent == null) {
                    lp.gravity = newGravity
                    act.addContentView(adView, lp)
                    adView.bringToFront()
                    logInfo("banner attach")
                }
                if (lp.gravity != newGravity) {
                    lp.gravity = newGravity
                    // Reassigning the same params object makes the view lay itself out again with
                    // the new gravity.
                    adView.layoutParams = lp
                }
                adView.visibility = View.VISIBLE
                adView.bringToFront()
                adView.startAutoRefresh()
            }
            listener?.invoke(AdResult.COMPLETE)
        } else {
            listener?.invoke(AdResult.FAIL)
        }
    }

    private fun canShow(): Boolean = true

    override fun isAdReady(): Boolean = adLoaded

    /**
     * Does nothing while no view exists, so queued retries after release are harmless.
     */
    fun loadOrRefresh() {
        getAdView()?.apply {
            refreshConfig
                ?.loadBanner(this@BannerAdController)
                ?: loadAd()
        }
    }

    fun setGravity(gravity: Int) {
        // ORing in CENTER fills in any unset axis: BOTTOM becomes BOTTOM or CENTER_HORIZONTAL, and
        // 0 becomes CENTER.
        val g = gravity or Gravity.CENTER
        val different = g != this.gravity
        this.gravity = g
        show { res ->
            if (different && res == AdResult.FAIL && getAdView() != null) {
                activity.runOnUiThread {
                    getAdView()!!.run {
                        val lp = layoutParams as FrameLayout.LayoutParams
                        lp.gravity = this@BannerAdController.gravity
                        layoutParams = lp
                    }
                }
            }
        }
    }

    fun getCurrentAdView(): MaxAdView? {
        return adViewRef.get()
    }

    fun destroy() {
        // In single-activity mode the view is kept for reuse and only hidden; otherwise it is
        // released and rebuilt on the next show.
        if (singleActivity) activity.runOnUiThread { hideBanner() }
        else if (_adView != null) {
            adViewRef.set(null)
            activity.runOnUiThread { releaseBanner() }
        }
    }

    private fun hideBanner() {
        _adView?.apply {
            visibility = View.GONE
            stopAutoRefresh()
        }
    }

    private fun releaseBanner() {
        // Cancelling the queued retry keeps a delayed reload from running after teardown.
        pendingRetry?.let {
            getMainHandler().removeCallbacks(it)
            pendingRetry = null
        }
        _adView?.run {
            stopAutoRefresh()
            (parent as ViewGroup?)?.removeView(this)
            // Listeners are cleared before destroy so no further callbacks reach the AdListener.
            setListener(null)
            setRevenueListener(null)
            this.destroy()
        }
        _adView = null
    }
}
