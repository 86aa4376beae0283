/*
 * Builds ad placements from local config keys and remote flags, then answers readiness queries and
 * shows ads by type through one singleton. initialize or startWithFeature first applies remote
 * flags with doInitializeRemoteConfig, then loadAds builds a chain of listener wrappers and the
 * rewarded, interstitial, banner, splash and native loaders. It then posts loadPendingAds to the
 * main thread and sets initDone. Until initDone is set, hasAd returns false and showAd only
 * records a banner request. hasAd(VIDEO) leaves flags that showAd(VIDEO) reads, so the check made
 * just before a show decides whether an interstitial stands in for the video.
 */
package com.ixtafen.ads

import android.app.Activity
import android.content.res.Resources
import android.os.Handler
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.AdsComponent
import com.ixtafen.sdkx.NativeAdParams
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONArray
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Shared mutable state lives in this object, so every caller sees the same placements, flags and
 * disabled types.
 */
object AdManager: AdsComponent {

    /**
     * Set by the first initialize or by startWithFeature; it stops a later initialize from
     * building placements again.
     */
    @Volatile private var initStarted = false
    /**
     * Set only at the end of loadAds, after every placement has been constructed and the pending
     * loads have been posted.
     */
    @Volatile private var initDone = false
    /**
     * Chooses which branch doInitializeRemoteConfig runs: "doubleLoadAd" reads the
     * replace/double-load flags, "ecpmLayers" parses price layers, and any other value changes
     * nothing.
     */
    private var featureName: String? = null

    /**
     * Primary rewarded loader; the backup holds either a layered copy on the same unit id or a
     * second unit id, and AdLoaderBase.pick chooses between the two wherever a video is needed.
     */
    private var rewardedAd: AppLovinRewardedAd? = null
    private var rewardedAdBackup: AppLovinRewardedAd? = null
    /**
     * Example: a property value of "30" gives 30 / 100 = 0.3, so about three in ten hasAd(VIDEO)
     * calls roll a hit.
     */
    private var fakeRatio = 0f // 系统属性 debug.ixtafen.fakeratio 给出的比例；>0 时 hasAd(VIDEO) 按此概率允许插屏替代视频
    /**
     * This is set only when a roll takes place and hits. hasAd(VIDEO) clears it at
     * the start of each call.
     */
    private var ratioRolled = false // hasAd(VIDEO) 时按 fakeRatio 掷中概率，showAd(VIDEO) 优先尝试插屏

    private var interstitialAd: ApplovinInterstitialAd? = null
    private var interstitialAdBackup: ApplovinInterstitialAd? = null
    /**
     * Pairs of (price, unit id) parsed from remote entries shaped "price:unitId"; a non-empty list
     * makes the backup a layered loader and stops sdkX_interstitialId2 from being used.
     */
    private val interstitialEcpmLayers = CopyOnWriteArrayList<Pair<Double, String>>()

    /**
     * Same layout as interstitialEcpmLayers, filled from the remote "videoEcpmLayers" value and
     * used for the rewarded backup.
     */
    private val videoEcpmLayers = CopyOnWriteArrayList<Pair<Double, String>>()

    /**
     * Innermost link of the listener chain built in loadAds; setAdListener swaps its delegate, so
     * the app listener can change after the loaders hold the chain.
     */
    private val listenerHub = DelegatingAdListener()

    /**
     * Starts at 56 dp in system density, e.g. density 2.75 gives 154 px, and is replaced in
     * loadAds by the adaptive banner height.
     */
    private var bannerHeightPx = (Resources.getSystem().displayMetrics.density * 56).toInt()

    private var bannerAd: BannerAdController? = null

    @Volatile private var bannerPending = false // 初始化完成前请求过显示 Banner，初始化后再补 setGravity(bannerGravity)
    @Volatile private var bannerGravity = 0x50 // showBanner 的 gravity，默认 Gravity.BOTTOM

    private var maxSplashAd: MaxSplashAd? = null
    private var hotSplashAd: HotSplashAd? = null
    private var admobSplashAd: AppOpenAdLoader? = null // 未配置 sdkX_splashId 时使用的 AdMob 开屏广告
    private var splashSkipped = false // 为 true 时 SDK 初始化完成后不再重新应用远程配置
    private var nativeAd: NativeAdController? = null

    @Volatile private var doubleLoad = false // 远程配置 isDoubleLoadAd
    @Volatile private var highValueReplace = false // 远程配置 isHighValueInterstitialReplaceVideo：插屏价值更高时用插屏替代视频
    @Volatile private var replaceNotFillVideo = false // 远程配置 isInterstitialReplaceNotFillVideo：视频未就绪时用插屏兜底
    /** 被 disableAd 禁用的广告类型；禁用后不创建对应广告位，hasAd 恒 false，showAd 直接失败 */
    private val disabledAdTypes = mutableSetOf<AdType>()

    private var splashWaitPending = true // 为 true 时 handleSplashTimeout 暂不展示开屏

    private var highValueVideo = false // hasAd(VIDEO) 因插屏价值更高而返回 true
    private var nativeVideoHit = false // hasAd(VIDEO) 因视频未就绪、插屏兜底而返回 true

    val isSplashSkipped: Boolean get() = splashSkipped

    /** The hot-start interstitial; null until loadAds finds sdkX_hotInterstitialId. */
    val hotSplash: HotSplashAd? get() = hotSplashAd



    override val bannerHeight: Int get() = bannerHeightPx

    val isHighValueVideo: Boolean get() = highValueVideo
    val wasNativeVideoHit: Boolean get() = nativeVideoHit

    /**
     * Only the delegate changes; the loaders keep the same chain.
     */
    override fun setAdListener(adListener: AdListener) {
        listenerHub.setDelegate(adListener)
    }

    /**
     * A null type disables every AdType. Placements that already exist are not destroyed, except
     * that splash objects are detached; hasAd and showAd then refuse the disabled types.
     */
    override fun disableAd(type: AdType?) {
        if (type == null) {
            AdType.entries.forEach { disabledAdTypes.add(it) }
            releaseSplash()
        } else {
            disabledAdTypes.add(type)
            if (type == AdType.SPLASH) releaseSplash()
        }
    }

    /**
     * Before init, only the gravity and a pending flag are stored; loadPendingAds later applies
     * the stored gravity.
     */
    override fun showBanner(gravity: Int) {
        bannerGravity = gravity
        if (initDone) {
            bannerAd?.setGravity(gravity)
        } else {
            bannerPending = true
        }
    }

    /**
     * Clearing bannerPending also cancels a showBanner made before init.
     */
    override fun hideBanner() {
        if (initDone) bannerAd?.destroy()
        bannerPending = false
    }

    /** 显示 Applovin Debugger 调试界面 */
    override fun showDebugger(a: Activity) {
        AppLovinSdk.getInstance(a).showMediationDebugger()
    }

    /**
     * Shows the Max splash when one exists, otherwise the AdMob app-open ad. Calls stay silent
     * while splashWaitPending is true, and only reported = true clears it. Example: a call with
     * false while pending returns; a call with true clears pending and, if no ad is ready, loads
     * with a 3000 ms limit; a later call with false then shows the ad only if it is ready.
     */
    fun handleSplashTimeout(reported: Boolean) {
        if (AdType.SPLASH in disabledAdTypes) return
        val max = maxSplashAd
        if (max == null) {
            val admob = admobSplashAd ?: return
            if (reported) splashWaitPending = false
            if (splashWaitPending) return
            if (admob.isAdReady()) {
                admob.show()
            } else if (reported) {
                admob.scheduleExpiry(3000L)
                admob.loadAd()
            }
            return
        }
        if (reported) splashWaitPending = false
        if (splashWaitPending) return
        if (max.isAdReady()) {
            max.show()
        } else if (reported) {
            max.loadAndShow(3000L)
        }
    }

    override fun skipSplashAdOnce() {
        setSplashSkipped(true)
    }

    /**
     * Returns false for every type before init or when the type is disabled. Types with no built
     * placement also give false.
     */
    override fun hasAd(type: AdType): Boolean {
        if (!initDone || type in disabledAdTypes) return false
        return when (type) {
            AdType.INTERSTITIAL -> AdLoaderBase.pick(interstitialAd, interstitialAdBackup)?.isAdReady() ?: false
            AdType.VIDEO -> {
                // These three flags are reset on each VIDEO check so that showAd sees only the
                // result of the latest hasAd.
                highValueVideo = false
                nativeVideoHit = false
                ratioRolled = false
                var ret = AdLoaderBase.pick(rewardedAd, rewardedAdBackup)?.isAdReady() ?: false
                // Fallback when no video is ready: a ready interstitial makes the answer true and
                // marks nativeVideoHit; the high-value comparison is then skipped.
                if (!ret && replaceNotFillVideo) {
                    ret = AdLoaderBase.pick(interstitialAd, interstitialAdBackup)?.isAdReady() ?: false
                    if (ret) {
                        nativeVideoHit = true
                        return ret
                    }
                }
                if (!highValueReplace) return ret
                // Without any rewarded placement the roll and the comparison never run, so
                // ratioRolled stays false.
                val video = AdLoaderBase.pick(rewardedAd, rewardedAdBackup) ?: return ret
                // The cast exposes comparePriority, which ranks the interstitial against the video
                // loader.
                val insert = AdLoaderBase.pick(interstitialAd, interstitialAdBackup) as ApplovinInterstitialAd?
                val hit = if (fakeRatio > 0f) {
                    (Math.random() < fakeRatio).also { ratioRolled = it }
                } else false
                // Example: with fakeRatio 0.3 and a random draw of 0.12, hit is true, so a ready
                // interstitial wins even when its priority is not higher.
                if (insert != null && insert.isAdReady() && (insert.comparePriority(video) > 0 || hit)) {
                    highValueVideo = true
                    return true
                }
                ret
            }
            AdType.BANNER -> bannerAd?.isAdReady() ?: false
            // A Max splash takes precedence; the AdMob loader is asked only when no Max splash was
            // built.
            AdType.SPLASH -> maxSplashAd?.isAdReady() ?: admobSplashAd?.isAdReady() ?: false
            AdType.NATIVE -> nativeAd?.isAdReady() ?: false
            else -> false
        }
    }

    /**
     * A disabled type reports FAIL at once. Before init the listener is not called; only a banner
     * request is remembered.
     */
    override fun showAd(type: AdType, showListener: ((AdResult) -> Unit)?) {
        if (type in disabledAdTypes) {
            showListener?.invoke(AdResult.FAIL)
            return
        }
        if (!initDone) {
            if (type == AdType.BANNER) {
                bannerPending = true // 初始化完成前请求的 Banner 先记下，初始化后再显示
            }
            return
        }
        // VIDEO starts with no loader because the substitution rules below choose it.
        var loader: AdLoaderBase? = when (type) {
            AdType.VIDEO -> null
            AdType.INTERSTITIAL -> AdLoaderBase.pick(interstitialAd, interstitialAdBackup)
            AdType.SPLASH -> maxSplashAd ?: admobSplashAd
            AdType.NATIVE -> nativeAd
            AdType.BANNER -> bannerAd
            else -> null
        }
        if (type == AdType.VIDEO) {
            // This is set only when the hasAd(VIDEO) roll hit, and then any ready
            // interstitial is used here.
            if (ratioRolled) {
                // Cleared here so that one hit affects at most one show.
                ratioRolled = false
                val insert = AdLoaderBase.pick(interstitialAd, interstitialAdBackup) as ApplovinInterstitialAd?
                if (insert != null && insert.isAdReady()) {
                    // The interstitial is marked rewarded before it takes the place of the video.
                    insert.setRewarded(true)
                    loader = insert
                }
            }
            // Order of choice: a rolled substitute first, then the rewarded pick. A ready video
            // may still lose to a higher-priority ready interstitial, and a video that is not
            // ready may be replaced by any ready interstitial.
            if (loader == null) {
                // With no rewarded placement at all the show fails and returns without reaching
                // the generic path below.
                val video = AdLoaderBase.pick(rewardedAd, rewardedAdBackup) ?: run {
                    showListener?.invoke(AdResult.FAIL)
                    return
                }
                loader = video
                if (video.isAdReady()) {
                    if (highValueReplace) {
                        val insert = AdLoaderBase.pick(interstitialAd, interstitialAdBackup) as ApplovinInterstitialAd?
                        if (insert != null && insert.comparePriority(video) > 0 && insert.isAdReady()) {
                            insert.setRewarded(true)
                            loader = insert
                        }
                    }
                } else if (replaceNotFillVideo) {
                    val insert = AdLoaderBase.pick(interstitialAd, interstitialAdBackup) as ApplovinInterstitialAd?
                    if (insert != null && insert.isAdReady()) {
                        insert.setRewarded(true)
                        loader = insert
                    }
                }
            }
        }
        // The chosen loader receives the listener and reports the result itself; with no loader,
        // FAIL is reported here.
        if (loader != null) {
            loader.show(showListener)
        } else {
            showListener?.invoke(AdResult.FAIL)
        }
    }


    override fun showNative(nativeAdParams: NativeAdParams) {
        nativeAd?.showAd(nativeAdParams)
    }

    override fun hideNative() {
        nativeAd?.destroy()
    }



    /**
     * The splash objects are process-lifecycle observers, so they are removed before the
     * references are dropped. The AdMob splash is left in place and is gated by disabledAdTypes
     * instead.
     */
    private fun releaseSplash() {
        maxSplashAd?.let { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
        maxSplashAd = null
        hotSplashAd?.let { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
        hotSplashAd = null
    }

    /**
     * Builds each placement only when its config id passes isValidValue and its type is not
     * disabled. Every loader receives the same outermost listener.
     */
    private fun loadAds(a: Activity) {
        MaxAdFormat.BANNER.getAdaptiveSize(a).height.also {
            // The adaptive height is in dp; e.g. 50 dp at density 3.0 gives 150 px.
            bannerHeightPx = (it * a.resources.displayMetrics.density).toInt()
        }
        var hasFirebase = false
        runSafely {
            // The flag becomes true only if this class reference resolves and the block completes.
            hasFirebase = FirebaseAnalytics::class.java.name.length > 0
        }
        // Each later wrapper wraps the current one, so the last one added is outermost and sees
        // events first.
        var finalListener: WrapAdListener = AdEventLogger(listenerHub)
        // sdkX_ads_revenue_not_track：逗号分隔的不需要上报收入的平台（taichi / aro / adjust）
        val platformsToSkip = mutableListOf<String>()
        // Entries are lowercased and split on commas, e.g. "Taichi,ARO" gives ["taichi","aro"],
        // and matches below are exact.
        getConfig("sdkX_ads_revenue_not_track").takeIf { it.isValidValue() }?.let {
            platformsToSkip.addAll(it.lowercase().split(","))
        }
        // 有 Firebase 时按各累计收入阈值逐层包装收入上报监听器
        if (hasFirebase) {
            // Each triple wraps one RevenueTracker with a key, an event name and a threshold. The
            // six thresholds run from 0.01 to 0.5, and the last listed ends up outermost of the
            // six.
            val list = listOf(
                Triple("total", "Total_Ads_Revenue_01", 0.1f),
                Triple("total001", "Total_Ads_Revenue_001", 0.01f),
                Triple("total005", "Total_Ads_Revenue_005", 0.05f),
                Triple("total02", "Total_Ads_Revenue_02", 0.2f),
                Triple("total03", "Total_Ads_Revenue_03", 0.3f),
                Triple("total05", "Total_Ads_Revenue_05", 0.5f),
            )
            val firebaseAnalytics = FirebaseAnalytics.getInstance(a)
            if ("taichi" !in platformsToSkip) {
                for ((key, eventName, price) in list) {
                    finalListener = RevenueTracker(
                        finalListener,
                        a,
                        firebaseAnalytics,
                        key,
                        eventName,
                        price,
                    )
                }
            }
            if ("aro" !in platformsToSkip) {
                finalListener = FirebaseRevenueTracker(finalListener, firebaseAnalytics)
            }
        }
        // Adjust tracking also needs sdkX_adjustId to be configured, and it is independent of
        // Firebase.
        if ("adjust" !in platformsToSkip && getConfig("sdkX_adjustId").isValidValue()) {
            finalListener = AdjustRevenueTracker(finalListener)
        }
        val amazonAppId = getConfig("sdkX_amazon_appId").takeIf { it.isValidValue() }
        var amazonBannerId = getConfig("sdkX_amazon_bannerId").takeIf { it.isValidValue() }
        val amazonBannerId2 = getConfig("sdkX_amazon_bannerId2").takeIf { it.isValidValue() }
        var isTablet = false
        // Amazon banner bidding is set up only when both the app id and the banner id are valid.
        // The first lambda given to runSafely clears amazonBannerId.
        if (amazonAppId != null && amazonBannerId != null) {
            runSafely({
                amazonBannerId = null
            }) {
                if (testMode) {
                    AdRegistration.enableTesting(true)
                    AdRegistration.enableLogging(true)
                }
                AdRegistration.getInstance(amazonAppId, a)
                AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
                AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
                // Tablets switch to the second Amazon banner id when it is present, and the banner
                // controller is told the device is a tablet.
                if (AppLovinSdkUtils.isTablet(a) && !TextUtils.isEmpty(amazonBannerId2)) {
                    amazonBannerId = amazonBannerId2
                    isTablet = true
                }
            }
        }

        // The layered backup reuses the primary unit id together with the video price layers.
        getConfig("sdkX_videoId").takeIf { it.isValidValue() }
            ?.takeIf { AdType.VIDEO !in disabledAdTypes }
            ?.let {
                rewardedAd = AppLovinRewardedAd(a, it, finalListener)
                videoEcpmLayers.takeIf { it.isNotEmpty() }?.let { list ->
                    rewardedAdBackup = AppLovinRewardedAd(a, it, finalListener, list)
                }
            }
        // The second unit id is used only without layers and only if doubleLoad is already true
        // here. A flag that arrives later is handled in doInitializeRemoteConfig.
        if (videoEcpmLayers.isEmpty()) {
            getConfig("sdkX_videoId2").takeIf { it.isValidValue() }
                ?.takeIf { AdType.VIDEO !in disabledAdTypes }
                ?.takeIf { doubleLoad }
                ?.let { rewardedAdBackup = AppLovinRewardedAd(a, it, finalListener) }
        }

        // Same rules as the rewarded pair, using the interstitial id, the layers,
        // sdkX_interstitialId2 and doubleLoad.
        getConfig("sdkX_interstitialId").takeIf { it.isValidValue() }
            ?.takeIf { AdType.INTERSTITIAL !in disabledAdTypes }
            ?.let {
                interstitialAd = ApplovinInterstitialAd(a, it, finalListener)
                interstitialEcpmLayers.takeIf { it.isNotEmpty() }?.let { layers ->
                    interstitialAdBackup = ApplovinInterstitialAd(a, it, finalListener, layers)
                }
            }
        if (interstitialEcpmLayers.isEmpty()) {
            getConfig("sdkX_interstitialId2").takeIf { it.isValidValue() }
                ?.takeIf { AdType.INTERSTITIAL !in disabledAdTypes }
                ?.takeIf { doubleLoad }
                ?.let { interstitialAdBackup = ApplovinInterstitialAd(a, it, finalListener) }
        }

        getConfig("sdkX_bannerId").takeIf { it.isValidValue() }
            ?.takeIf { AdType.BANNER !in disabledAdTypes }
            ?.let {
                bannerAd = BannerAdController(a, it, amazonBannerId, isTablet, finalListener)
            }

        // Splash 被 disableAd 禁用时不创建任何开屏广告
        if (AdType.SPLASH !in disabledAdTypes) {
            // A valid sdkX_splashId means only the Max splash is built; the hot interstitial and
            // the AdMob ad are then never created.
            getConfig("sdkX_splashId").takeIf { it.isValidValue() }?.let {
                maxSplashAd = MaxSplashAd(a, it, finalListener)
            }
            // 未配置 sdkX_splashId 时改用热启动插屏与 AdMob 开屏
            if (maxSplashAd == null) {
                getConfig("sdkX_hotInterstitialId").takeIf { it.isValidValue() }?.let { hotId ->
                    hotSplashAd = HotSplashAd(a, hotId, finalListener)
                }
                getConfig("sdkX_admob_splashId").takeIf { it.isValidValue() }?.let { admobId ->
                    val adLoader = AppOpenAdLoader(a, admobId, finalListener)
                    // The AdMob splash and the native ad start loading right away, while the
                    // rewarded, interstitial and banner loads wait for loadPendingAds.
                    adLoader.loadAd()
                    admobSplashAd = adLoader
                }
            }
        }

        // 原生广告
        getConfig("sdkX_nativeId").takeIf { it.isValidValue() }
            ?.takeIf { AdType.NATIVE !in disabledAdTypes }
            ?.let {
                nativeAd = NativeAdController(a, it, finalListener).also { it.loadAd() }
            }
        // Loads run on the main thread; initDone is set right after posting, so hasAd may be asked
        // before these loads start.
        ContextCompat.getMainExecutor(a).execute {
            loadPendingAds()
        }
        initDone = true
    }

    /**
     * The banner loads or refreshes first, then a gravity stored by an earlier showBanner is
     * applied and the pending flag is cleared.
     */
    private fun loadPendingAds() {

        rewardedAd?.loadAd2()
        rewardedAdBackup?.loadAd2()

        interstitialAd?.load()
        interstitialAdBackup?.load()

        bannerAd?.loadOrRefresh()

        if (bannerPending) {
            bannerPending = false
            bannerAd?.setGravity(bannerGravity)
        }
    }

    /**
     * Only the first call acts, and only when sdkX_delay_init is not "true". If the remote SDK is
     * not ready yet and a stored feature name exists, loadAds is delayed by 800 ms.
     */
    fun initialize(a: Activity) {
        // 调试用：系统属性 debug.ixtafen.fakeratio 以百分比设置 fakeRatio
        runSafely {
            val ratio = getSystemProperty("debug.ixtafen.fakeratio")
            if (ratio.length > 0) {
                // Example: "25" gives 0.25. A value that is not an integer throws inside
                // runSafely, leaving fakeRatio unchanged.
                fakeRatio = ratio.toInt() / 100f
            }
        }
        val delayInit = getConfig("sdkX_delay_init") == "true"
        if (!initStarted && !delayInit) {
            initStarted = true
            featureName = a.getPrefs().getString("sdkx_extra_feature", null)
            val started = initRemoteIfReady(a)
            if (!started && !TextUtils.isEmpty(featureName)) {
                Handler(a.mainLooper).postDelayed({
                    loadAds(a)
                }, 800L)
            } else {
                loadAds(a)
            }
        }
    }

    /**
     * Applies the remote flags at once with current values. It returns true if IxtafenSdkComponent
     * is already initialized; otherwise it registers a callback that applies them again as a late
     * arrival, unless the splash has been skipped by then.
     */
    private fun initRemoteIfReady(a: Activity): Boolean {
        doInitializeRemoteConfig(a)
        val prov = IxtafenSdkComponent
        if (prov.isInitialized()) return true
        prov.whenInitialized {
            if (!splashSkipped) {
                doInitializeRemoteConfig(a, true)
            }
        }
        return false
    }

    /**
     * The feature is passed in directly instead of read from prefs, and the flags are applied
     * once, with no late callback and no delay check.
     */
    fun startWithFeature(a: Activity, feature: String) {
        initStarted = true
        featureName = feature
        doInitializeRemoteConfig(a)
        loadAds(a)
    }

    /**
     * Missing remote values give defaults: doubleLoad false, both replacement flags true.
     */
    private fun doInitializeRemoteConfig(a: Activity, isIxtafenSdkInitialized: Boolean = false) {
        if (featureName == "doubleLoadAd") {
            doubleLoad = getRemoteBoolean("isDoubleLoadAd") ?: false
            highValueReplace = getRemoteBoolean("isHighValueInterstitialReplaceVideo") ?: true
            replaceNotFillVideo = getRemoteBoolean("isInterstitialReplaceNotFillVideo") ?: true

            // Late arrival only: a backup is copied from the primary with the second unit id,
            // loaded, and stored, provided no backup exists yet.
            if (isIxtafenSdkInitialized && doubleLoad) {
                // SDK 初始化后才拿到远程配置时，补建第二个视频/插屏广告位
                val videoId2 = getConfig("sdkX_videoId2").takeIf { it.isValidValue() }
                if (this.rewardedAdBackup == null && videoId2 != null) {
                    this.rewardedAd?.copy(videoId2)?.let {
                        it.loadAd2()
                        this.rewardedAdBackup = it
                    }
                }
                val interstitialId2 = getConfig("sdkX_interstitialId2").takeIf { it.isValidValue() }
                if (this.interstitialAdBackup == null && interstitialId2 != null) {
                    this.interstitialAd?.copyWith(interstitialId2)?.let {
                        it.load()
                        this.interstitialAdBackup = it
                    }
                }
            }
        } else if (featureName == "ecpmLayers") {
            // Each array string is split on ":", e.g. "12.5: abc" gives Pair(12.5, "abc"). The
            // layer ids, plus the primary id when layers exist, are collected for the AppLovin
            // extra parameters.
            IxtafenSdkComponent.getRemoteConfigValue("videoEcpmLayers").let { json ->
                val disableB2bIdList = mutableListOf<String>()
                val disableAutoRetryFormatList = mutableListOf<MaxAdFormat>()
                if (!TextUtils.isEmpty(json)) {
                    runSafely {
                        JSONArray(json).apply {
                            // Cleared before refilling, so a second call replaces the layers
                            // instead of appending to them.
                            videoEcpmLayers.clear()
                            for (i in 0 until length()) {
                                val item = getString(i).split(":")
                                val p = Pair(item[0].trim().toDouble(), item[1].trim())
                                videoEcpmLayers.add(p)
                                disableB2bIdList.add(p.second)
                            }
                            if (length() > 0) {
                                getConfig("sdkX_videoId").takeIf { it.isValidValue() }?.let {
                                    disableB2bIdList.add(it)
                                }
                                // The format is added only when at least one layer exists.
                                disableAutoRetryFormatList.add(MaxAdFormat.REWARDED)
                            }
                        }
                    }
                }
                IxtafenSdkComponent.getRemoteConfigValue("interstitialEcpmLayers").let {
                    if (!TextUtils.isEmpty(it)) {
                        runSafely {
                            JSONArray(it).apply {
                                interstitialEcpmLayers.clear()
                                for (i in 0 until length()) {
                                    val item = getString(i).split(":")
                                    val p = Pair(item[0].trim().toDouble(), item[1].trim())
                                    interstitialEcpmLayers.add(p)
                                    disableB2bIdList.add(p.second)
                                }
                                if (length() > 0) {
                                    getConfig("sdkX_interstitialId").takeIf { it.isValidValue() }?.let {
                                        disableB2bIdList.add(it)
                                    }
                                    disableAutoRetryFormatList.add(MaxAdFormat.INTERSTITIAL)
                                }
                            }
                        }
                    }
                }
                // Both lists are joined with commas into SDK extra parameters; an empty list
                // leaves its parameter unset.
                val settings = AppLovinSdk.getInstance(a).settings
                if (disableB2bIdList.isNotEmpty()) {
                    settings.setExtraParameter(
                        "disable_b2b_ad_unit_ids", disableB2bIdList.joinToString(",")
                    )
                }
                if (disableAutoRetryFormatList.isNotEmpty()) {
                    settings.setExtraParameter(
                        "disable_auto_retry_ad_formats", disableAutoRetryFormatList.joinToString(",") { it.label})
                }

                // When the layers arrive after loadAds, a layered backup is copied from the
                // primary and loaded, but only if no backup was built earlier.
                if (isIxtafenSdkInitialized) {
                    if (rewardedAdBackup == null && videoEcpmLayers.isNotEmpty()) {
                        this.rewardedAd?.copy(list = videoEcpmLayers)?.let {
                            it.loadAd2()
                            this.rewardedAdBackup = it
                        }
                    }
                    if (interstitialAdBackup == null && interstitialEcpmLayers.isNotEmpty()) {
                        this.interstitialAd?.copyWith(unitAdIds = interstitialEcpmLayers)?.let {
                            it.load()
                            this.interstitialAdBackup = it
                        }
                    }
                }
            }
        }
    }

    /**
     * Read when the remote SDK finishes initializing, and exposed through isSplashSkipped.
     */
    fun setSplashSkipped(value: Boolean) {
        splashSkipped = value
    }

    /**
     * While true, handleSplashTimeout does nothing until it is called with reported = true.
     */
    fun setSplashWaitPending(value: Boolean) {
        splashWaitPending = value
    }

    /**
     * Matters only if set before loadAds reads it; a later "doubleLoadAd" config pass overwrites
     * it.
     */
    fun setDoubleLoad(value: Boolean) {
        doubleLoad = value
    }


}
