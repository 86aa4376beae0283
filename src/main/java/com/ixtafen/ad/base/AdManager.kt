/*
 * Holds the process-wide ad state: listener dispatchers, a shared bit-flag state, per-type show
 * counters and the AdController that does the real work. init must run first: it records
 * adStartTime, registers default config entries for the ad switches and the interstitial interval,
 * stores the controller, starts its SDK and adds a skip-ads debugger toggle. attachActivity and
 * showBanner then delegate to that controller, while SplashAdBase and VideoAdBase read adStartTime
 * and update the counters and dispatchers.
 */
package com.ixtafen.ad.base

import android.app.Application
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import app.debugger.DebuggerRegistry
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.debugger.item.BooleanItem
import com.ixtafen.notifier.ListenerDispatcher
import app.ad.AdDismissListener
import app.ad.AdLoadedListener
import app.ad.AdRewardListener
import app.ad.AdShowStateListener
import com.ixtafen.sp_state_notifier.BitFlagState
import com.ixtafen.sp_state_notifier.NotifyingState

object AdManager {
    /**
     * Set only by the debugger toggle that init adds.
     */
    var skipAd = false
    /**
     * VideoAdBase.onAdFilled notifies this on each fill, passing AdType.VIDEO.
     */
    @JvmStatic
    val videoFillNotifier = ListenerDispatcher<AdDismissListener>()
    /**
     * VideoAdBase.onAdClosed reports through this whether the reward was earned.
     */
    val rewardNotifier = ListenerDispatcher<AdRewardListener>()
    val showStateNotifier = ListenerDispatcher<AdShowStateListener>()
    val loadedNotifier = ListenerDispatcher<AdLoadedListener>()
    /**
     * Splash and video bases pass their one-time counting events through addFlagsIfNotSet on this
     * state, each with its own bit.
     */
    @JvmStatic
    val adSpState = BitFlagState("adSpState", 0)
    /**
     * Per-type show counters that callers read as Int and write back plus one, so the stored value
     * must stay an Int or the cast in SplashAdBase.onAdShown throws.
     */
    @JvmStatic
    val bannerCountState = NotifyingState(AdConfigKeys.instance.unsetKey, AdConfigKeys.instance.bannerCount, 0, "banner展示数", null)
    @JvmStatic
    val interstitialCountState = NotifyingState(AdConfigKeys.instance.unsetKey, AdConfigKeys.instance.interstitialCount, 0, "插屏展示数", null)
    @JvmStatic
    val splashCountState = NotifyingState(AdConfigKeys.instance.unsetKey, AdConfigKeys.instance.splashCount, 0, "开屏展示数", null)
    val nativeCountState = NotifyingState(AdConfigKeys.instance.unsetKey, AdConfigKeys.instance.nativeCount, 0, "原生展示数", null)
    @JvmStatic
    val rewardCountState = NotifyingState(AdConfigKeys.instance.unsetKey, AdConfigKeys.instance.videoCount, 0, "激励展示数", null)
    /**
     * Assigned only in init; attachActivity and showBanner throw
     * UninitializedPropertyAccessException if called before it.
     */
    @JvmStatic
    lateinit var builder: AdController
    /**
     * Wall-clock milliseconds at init; the ad base classes subtract it from their own creation
     * time to log whole seconds since startup.
     */
    var adStartTime: Long = 0
        private set

    /**
     * Java callers reach the object through this field (AdManager.instance.attachActivity).
     */
    @JvmField
    val instance = this

    /**
     * Starts the ads for the activity and returns the banner height (px) the controller uses, which
     * BaseFragmentActivity reserves for its banner placeholder.
     */
    @JvmStatic
    fun attachActivity(activity: AppCompatActivity): Int {
        builder.initAds(activity)
        return builder.getBannerHeight2(activity)
    }

    /**
     * 初始化广告sdk及广告加载器
     * @param context 应用上下文
     * @param builder 广告控制器
     */
    @JvmStatic
    internal fun init(context: Application, builder: AdController) {
        adStartTime = System.currentTimeMillis()
        EwConfigSDK.putDefaultValue(AdConfigKeys.instance.bannerSwitch, "banner广告开关")
        EwConfigSDK.putDefaultValue(AdConfigKeys.instance.interstitialSwitch, "插屏广告开关")
        EwConfigSDK.putDefaultValue(AdConfigKeys.instance.videoSwitch, "激励广告开关")
        EwConfigSDK.putDefaultValue(AdConfigKeys.instance.splashSwitch, "开屏广告开关")
        EwConfigSDK.putDefaultValue(AdConfigKeys.instance.nativeSwitch, "原生广告开关")
        EwConfigSDK.putDefaultValue(AdConfigKeys.instance.interstitialTimeLimited, "插屏广告时间间隔")
        this.builder = builder
        builder.initSdk(context)
        // The toggle is added at index 0 only if the debugger has an app_ad_platform item, and its
        // callback returns checked as the new state.
        DebuggerRegistry.findItem("app_ad_platform")?.addItemAt(0,
            BooleanItem("跳过广告", false, "ad_skip") { _, checked, _ ->
                skipAd = checked
                checked
            }
        )
    }

    @JvmStatic
    fun showBanner(activity: FragmentActivity, rootView: ViewGroup): BannerAdBase {
        return builder.createBanner(activity, rootView)
    }
}
