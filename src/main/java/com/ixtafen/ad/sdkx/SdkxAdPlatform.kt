/*
 * Adapts the sdkx ad SDK to the app's AdController, so the rest of the app sees one ad platform.
 * initSdk must run first: it keeps the Application that every event log needs and registers this
 * object as the sdkx AdListener. canShowAds starts the sdkx launch flow and returns false until
 * that flow reports success; after that, each call builds per-activity splash, interstitial, video
 * and banner wrappers. Each sdkx callback is logged and forwarded to EventRegistry, then routed by
 * ad type to the matching wrapper. Banner clicks, fills and shows, and revenue of every type, go
 * straight to the global listener and EwEventSDK.
 */
package com.ixtafen.ad.sdkx

import android.app.Application
import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.ixtafen.ad.base.AdController
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.AdType
import com.ixtafen.ad.base.BannerAdBase
import com.ixtafen.debugger.item.ItemGroup
import com.ixtafen.debugger.item.SimpleDebugItem
import com.ixtafen.debugger.util.DebugItems
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.sdkx.ads
import events.EventRegistry
import com.ixtafen.sdkx.sdkX

import app.adlog.AdLog
import app.debugger.DebuggerRegistry

import ads.splash.AppOpenSplashAd
import ads.splash.BannerAd
import ads.splash.InterstitialAd

/**
 *  - [bannerId]: null -> sdkx banner
 */
internal class SdkxAdPlatform(
    private val launchActions: List<LaunchAction>?,
    private val actionCallback: ((AppCompatActivity, LaunchAction) -> Unit)?,
    private val debugTag: String?,
    private val bannerId: String?,
    private val bannerEnabled: Boolean,
    private val splashId: String?,
    private val platformIds: Map<String, String>?,
): AdController(), AdListener {

    /**
     * Assigned in initSdk before this object becomes the sdkx listener, so callbacks that log
     * events find it set.
     */
    private lateinit var application: Application
    /**
     * Set to true only in the launchFlow success callback and never reset; it decides whether
     * canShowAds builds ads or calls launchFlow again.
     */
    private var flowStarted = false

    /**
     * Runs on every canShowAds call once the flow has started, so each call replaces the wrappers
     * with new ones bound to the given activity.
     */
    private fun initAdsForActivity(activity: AppCompatActivity) {
        interstitialAd = SdkxInterstitial(activity)
        videoAd = ActivityAdService(activity)
        // The splash ad is a context service when there is no splash id, otherwise AppOpenSplashAd.
        splashAd = if (splashId == null) ContextAdService(activity) else AppOpenSplashAd(activity, splashId)
        AdLog.INSTANCE.currentLogger?.info("初始化Activity")
        // Runs only when the debug group registered by Builder exists. It adds the AdLog item to
        // that group and, when a debug tag is set, adds a libInfo entry labelled SdkX--tag that
        // opens the sdkx debugger on the current activity.
        DebuggerRegistry.findItem("app_ad_platform")?.run {
            AdLog.INSTANCE.item?.run(::addItem)
            debugTag?.let {
                DebugItems.INSTANCE.libInfo?.addItem(SimpleDebugItem("SdkX--$it") {
                    (StatePool.getCurrentValue("curActivity") as? Activity)?.let { ads.showDebugger(it) }
                })
            }
        }
        // With bannerEnabled false, the sdkx banner is used even when an id is set; this is the
        // same case in which canShowAds leaves the sdkx banner type enabled.
        bannerAd = if (!bannerEnabled || bannerId == null) SdkxBanner(activity) else BannerAd(activity, bannerId)
        // Blank ids are skipped: for example, {"a" to "x", "b" to " "} creates or reloads an
        // InterstitialAd only under key "a".
        platformIds?.forEach { (type, id) ->
            if (id.isNotBlank()) {
                // Reuse a cached interstitial for this key, otherwise create one for the configured id
                val cached = cache[type]
                if (cached == null) cache[type] = InterstitialAd(activity, id) else (cached as InterstitialAd).loadAd(activity)
            }
        }
    }

    /**
     * Maps the sdkx type onto the shared AdType for revenue reporting; any sdkx type not listed
     * falls back to NATIVE.
     */
    private fun Ad.toAdType(): AdType = when(type) {
        com.ixtafen.sdkx.AdType.SPLASH -> AdType.SPLASH
        com.ixtafen.sdkx.AdType.BANNER -> AdType.BANNER
        com.ixtafen.sdkx.AdType.INTERSTITIAL -> AdType.INTERSTITIAL
        com.ixtafen.sdkx.AdType.NATIVE -> AdType.NATIVE
        com.ixtafen.sdkx.AdType.VIDEO -> AdType.VIDEO
        else -> AdType.NATIVE
    }

    /**
     * Uses the sdkx banner only when no bannerId is set; bannerEnabled is not read here.
     */
    override fun createBanner(activity: FragmentActivity, rootView: ViewGroup): BannerAdBase {
        return if (bannerId == null) SdkxBanner(activity) else BannerAd(activity, bannerId)
    }

    /**
     * Uses the same bannerId test as createBanner, so the height matches the kind of banner that
     * method returns.
     */
    override fun getBannerHeight2(context: Context): Int {
        return if (bannerId == null) ads.bannerHeight else BannerAd.bannerHeightPixel
    }

    /**
     * Returns true only after the launch flow has succeeded. Until then, each call disables the
     * sdkx types that a separate id replaces, calls launchFlow again and returns false.
     */
    override fun canShowAds(activity: AppCompatActivity): Boolean {
        return if (flowStarted) {
            initAdsForActivity(activity)
            true
        } else {
            // When splashId is set, AppOpenSplashAd serves the splash, so the sdkx splash type is
            // turned off before the flow starts.
            if (splashId != null) {
                ads.disableAd(com.ixtafen.sdkx.AdType.SPLASH)
                AdLog.INSTANCE.currentLogger?.info("禁用sdkx开屏")
            }
            if (bannerEnabled && bannerId != null) {
                ads.disableAd(com.ixtafen.sdkx.AdType.BANNER)
                AdLog.INSTANCE.currentLogger?.info("禁用sdkx的Banner")
            }
            AdLog.INSTANCE.currentLogger?.info("调用sdkx的launchFlow")
            // On success, the flag is set so that later canShowAds calls build ads, and initAds
            // runs for this activity. On failure, only actionCallback, if set, receives the
            // reported action, and the flag stays false.
            sdkX.launchFlow(activity, launchActions) { action, success ->
                if (success) {
                    flowStarted = true
                    initAds(activity)
                }else
                    actionCallback?.invoke(activity, action)
            }
            false
        }
    }

    override fun initSdk(application: Application) {
        this.application = application
        ads.setAdListener(this)
        AdLog.INSTANCE.currentLogger?.info("初始化，设置监听")
    }

    /**
     * Video, interstitial and splash clicks go to their wrappers. Banner clicks have no wrapper
     * here, so they are reported directly as an ad_click event.
     */
    override fun onAdClicked(ad: Ad) {
        EventRegistry.onAdClicked(ad)
        AdLog.INSTANCE.currentLogger?.info("广告被点击", ad.type.name, ad.networkName)
        when(ad.type) {
            com.ixtafen.sdkx.AdType.VIDEO -> videoAd?.onAdClicked(ad.networkName)
            com.ixtafen.sdkx.AdType.INTERSTITIAL -> interstitialAd?.onAdClicked(ad.networkName)
            com.ixtafen.sdkx.AdType.SPLASH -> splashAd?.onAdClicked(ad.networkName)
            com.ixtafen.sdkx.AdType.BANNER -> {
                AdController.globalListener?.onAdClicked(ad.networkName, AdType.BANNER)
                // Events reach EwEventSDK only when AdController.logAdEvents is true; every event
                // in this class uses the same gate.
                if (AdController.logAdEvents) EwEventSDK.eventPlatform.run {
                    logEvent(application, "ad_click", mapOf(
                        "ad_type" to AdType.BANNER.value,
                        "ad_provider" to ad.networkName
                    ))
                }
            }
            else -> {}
        }
    }

    override fun onAdClosed(ad: Ad) {
        EventRegistry.onAdClosed(ad)
        AdLog.INSTANCE.currentLogger?.info("广告关闭", ad.type.name, ad.networkName)
        // Banner and other types are only logged and recorded in EventRegistry.
        when(ad.type) {
            com.ixtafen.sdkx.AdType.VIDEO -> videoAd?.onAdClosed(ad.networkName)
            com.ixtafen.sdkx.AdType.INTERSTITIAL -> interstitialAd?.onAdClosed(ad.networkName)
            com.ixtafen.sdkx.AdType.SPLASH -> splashAd?.onAdClosed(ad.networkName)
            else -> {}
        }
    }

    /**
     * Load failures are not routed to any wrapper; only EventRegistry and the log see them.
     */
    override fun onAdFailedToLoad(ad: Ad, e: Exception) {
        EventRegistry.onAdFailedToLoad(ad, e)
        AdLog.INSTANCE.currentLogger?.info("加载失败", ad.type.name, ad.networkName, e.message)
    }

    override fun onAdFailedToShow(ad: Ad, e: Exception) {
        EventRegistry.onAdFailedToShow(ad, e)
        AdLog.INSTANCE.currentLogger?.info("展示失败", ad.type.name, ad.networkName, e.message)
        // Each wrapper uses its own error hook: onAdError for video and splash, onAdFailed for
        // interstitial.
        when(ad.type) {
            com.ixtafen.sdkx.AdType.VIDEO -> videoAd?.onAdError(ad.networkName)
            com.ixtafen.sdkx.AdType.INTERSTITIAL -> interstitialAd?.onAdFailed(ad.networkName)
            com.ixtafen.sdkx.AdType.SPLASH -> splashAd?.onAdError(ad.networkName)
            else -> {}
        }
    }

    override fun onAdLoaded(ad: Ad) {
        EventRegistry.onAdLoaded(ad)
        AdLog.INSTANCE.currentLogger?.info("广告加载成功", ad.type.name, ad.networkName)
        when(ad.type) {
            com.ixtafen.sdkx.AdType.VIDEO -> videoAd?.onAdFilled(ad.networkName)
            com.ixtafen.sdkx.AdType.INTERSTITIAL -> interstitialAd?.onAdFill()
            com.ixtafen.sdkx.AdType.SPLASH -> splashAd?.onAdFilled()
            com.ixtafen.sdkx.AdType.BANNER -> {
                // The block passed to addFlagsIfNotSet under flag 2L logs the banner fill time as
                // an ad_counting event and returns true.
                AdManager.adSpState.addFlagsIfNotSet(2L) {
                    // Whole seconds since the last banner load, truncated by integer division:
                    // 4,700 ms gives 4.
                    val fillTime = ((System.currentTimeMillis() - BannerAdBase.getLastLoadTime()) / 1000).toInt()
                    if (AdController.logAdEvents) EwEventSDK.eventPlatform.run {
                        logEvent(application, "ad_counting", mapOf("target_key" to "ad_fill", "ad_type" to AdType.BANNER.value, "amount" to fillTime))
                    }
                    true
                }
                AdController.globalListener?.onAdLoaded(ad.networkName, AdType.BANNER)
                // A banner that loads while SdkxBanner reports it showing counts as an impression:
                // the banner count rises by one and ad_show is reported.
                if (SdkxBanner.isBannerShowing) {
                    AdManager.bannerCountState.value = (AdManager.bannerCountState.value as Int) + 1
                    AdController.globalListener?.onAdShown(ad.networkName, AdType.BANNER)
                    if (AdController.logAdEvents) EwEventSDK.eventPlatform.run {
                        logEvent(application, "ad_show", mapOf("ad_type" to AdType.BANNER.value, "ad_provider" to ad.networkName))
                    }
                }
            }
            else -> {}
        }
    }

    override fun onAdRevenue(ad: Ad) {
        EventRegistry.onAdRevenue(ad)
        AdLog.INSTANCE.currentLogger?.info("获得广告收益", ad.type.name, ad.networkName)
        // Inside run, networkName, revenue, adUnitId and toAdType resolve against ad.
        ad.run {
            val networkName = networkName
            // An ad with no revenue data returns here, so neither the global listener nor the
            // ad_revenue event sees it.
            val revenue = revenue ?: return
            val value = revenue.value
            val currencyCode = revenue.currencyCode
            val adType = toAdType()
            val unitId = adUnitId

            AdController.globalListener?.onAdRevenue(adType, networkName, value, currencyCode, unitId, ad)

            if (AdController.logAdEvents) EwEventSDK.eventPlatform.run {
                logEvent(application, "ad_revenue", mapOf(
                    "ad_type" to adType.value,
                    "ad_provider" to networkName,
                    "revenue" to value,
                    "ad_currency" to currencyCode
                ))
            }
        }
    }

    override fun onAdRewarded(ad: Ad) {
        EventRegistry.onAdRewarded(ad)
        AdLog.INSTANCE.currentLogger?.info("获得激励奖励", ad.type.name, ad.networkName)
        when(ad.type) {
            // Only video ads have rewards routed; other types are only logged and recorded.
            com.ixtafen.sdkx.AdType.VIDEO -> videoAd?.onAdRewarded(ad.networkName)
            else -> {}
        }
    }

    override fun onAdShown(ad: Ad) {
        EventRegistry.onAdShown(ad)
        AdLog.INSTANCE.currentLogger?.info("广告展示", ad.type.name, ad.networkName)
        // Banners are not handled here; banner impressions are counted in onAdLoaded instead.
        when(ad.type) {
            com.ixtafen.sdkx.AdType.VIDEO -> videoAd?.onAdShown(ad.networkName)
            com.ixtafen.sdkx.AdType.INTERSTITIAL -> interstitialAd?.onAdShown(ad.networkName)
            com.ixtafen.sdkx.AdType.SPLASH -> splashAd?.onAdShown(ad.networkName)
            else -> {}
        }
    }

    /**
     * Collects the settings for SdkxAdPlatform and registers the debug group that
     * initAdsForActivity later looks up under the same key.
     */
    class Builder : AdController.AdControllerBuilder() {
        private var group: ItemGroup? = null
        private var launchActions: List<LaunchAction>? = null
        private var bannerId: String? = null
        private var bannerEnabled = false
        private var splashId: String? = null
        private var platformIds: Map<String, String>? = null
        private var debugTag: String? = null
        private var actionCallBack: ((AppCompatActivity, LaunchAction) -> Unit)? = null

        init {
            DebuggerRegistry.register("app_ad_platform", ItemGroup("SdkX"))
            // The group is looked up right after it is registered; if the lookup returns null, the
            // debugger entry and the BannerID item are skipped.
            group = DebuggerRegistry.findItem("app_ad_platform")?.apply {
                addItem(SimpleDebugItem("点击进入广告调试页") { ctx ->
                    (StatePool.getCurrentValue("curActivity") as? Activity)?.let { ads.showDebugger(it) }
                })
            }
        }

        /**
         * The id is also added to the debug group as an item that copies on click.
         */
        fun setBannerId(bannerId: String, bannerEnabled: Boolean): Builder {
            this.bannerId = bannerId
            this.bannerEnabled = bannerEnabled
            group?.addItem(SimpleDebugItem("BannerID", bannerId, copyOnClick = true))
            return this
        }

        override fun build(): AdController {
            return SdkxAdPlatform(launchActions, actionCallBack, debugTag, bannerId, bannerEnabled, splashId, platformIds)
        }

        /**
         * Returns this builder typed as the base builder.
         */
        fun builder(): AdController.AdControllerBuilder = this

        fun setVersion(version: String): Builder {
            // The version becomes the debug tag that initAdsForActivity shows as SdkX--version.
            this.debugTag = version
            return this
        }

        /**
         * Invoked when the launch flow reports an action as unsuccessful.
         */
        fun setActionCallback(actionCallBack: (AppCompatActivity, LaunchAction) -> Unit): Builder {
            this.actionCallBack = actionCallBack
            return this
        }
    }
}
