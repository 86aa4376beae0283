package com.ixtafen.ad.base

import app.ad.AdListener2
import android.app.Application
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

/**
 * AdController is an abstract base class that holds the ads of an app,
 * such as Banner and Interstitial ads, and the listener shared by them.
 */
abstract class AdController {
    protected var splashAd: SplashAdBase? = null

    // Holder for Banner ad
    protected var bannerAd: BannerAdBase? = null

    // Holder for Interstitial ad
    protected var interstitialAd: InterstitialAdBase? = null

    protected var videoAd: VideoAdBase? = null
    /**
     * A container waiting for initAds. It is shown at most once and then cleared.
     */
    private var bannerContainer: ViewGroup? = null
    private var started = false
    private var gravity: Int = Gravity.BOTTOM

    private var onInitialized: (() -> Unit)? = null
    protected val cache: HashMap<Any?, Any?> = HashMap()

    fun initAds(activity: AppCompatActivity) {
        // When ads can't be shown, the waiting container and onInitialized are kept for a later
        // call.
        if (!canShowAds(activity)) return
        started = true
        bannerContainer?.let {
            bannerAd?.showBanner2(it, gravity)
            bannerContainer = null
        }
        // Runs on every initAds call that passes canShowAds, not only the first.
        onInitialized?.invoke()
    }

    /**
     * Determines whether ads can be started in the current activity context.
     */
    protected abstract fun canShowAds(activity: AppCompatActivity): Boolean
    
    /**
     * Abstract class to build AdController.
     */
    abstract class AdControllerBuilder {
        fun setListener(listener: AdListener2): AdControllerBuilder {
            // Stored in the companion, so it is shared by every controller and the last call wins.
            AdController.globalListener = listener
            return this
        }

        fun enableAdEventLogging() = apply {
            // Only ever set to true here; the builder has no way to clear it.
            AdController.logAdEvents = true
        }

        /**
         * Keeps the built-in configuration: the remote-config ad switch defaults that
         * AdManager.init registers and the no-ads provider that answers false.
         */
        fun enableDefaultConfig() = apply {
            AdController.noAdsProvider = { false }
        }

        abstract fun build(): AdController
    }

    /**
     * Initializes the ad SDK using the provided application instance.
     *
     * @param application The Application instance used to initialize the ad SDK.
     */
    abstract fun initSdk(application: Application)

    /**
     * Create Banner Ad instance for the given Activity.
     *
     * @param activity The activity that owns this Banner Ad instance.
     * @param container The container view for the banner ad.
     * @return A [BannerAdBase] instance managing Banner Ad.
     * @see BannerAdBase
     */
    abstract fun createBanner(activity: FragmentActivity, container: ViewGroup): BannerAdBase

    /**
     * Returns the banner height for the given context.
     *
     * @param activity The [Context] to measure the banner height for.
     * @return The height of the banner ad.
     */
    abstract fun getBannerHeight2(activity: Context): Int

    companion object AdControllerCompanion {
        /**
         * When `true`, ad events are logged to `EwEventSDK`.
         */
        var logAdEvents: Boolean = false

        var globalListener: AdListener2? = null

        /**
         * Returns `true` if the user is a no-ads user and banners should not be shown.
         */
        var noAdsProvider: () -> Boolean = { false }
            /**
             * The default answers false, so banners are shown until another provider is installed
             * from inside AdController.
             */
            private set
    }
}
