/*
 * Holds the SDK's process-wide state and setup helpers: configuration strings from resources,
 * debug switches from system properties, network status with its listeners, the current foreground
 * activity and a persisted unique id. loadConfig must run before anything that relies on
 * getConfig, because configValues is filled only there or by putConfig; until then getConfig
 * returns an empty string, which isValidValue treats as unset. The init functions start each
 * analytics or attribution library only when its id is configured. Adjust attribution that arrives
 * before the data agent is ready is held in lastAttribution and reported from onInitSuccess.
 */
package com.ixtafen.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustThirdPartySharing
import com.adjust.sdk.LogLevel
import com.adjust.sdk.imei.AdjustImei
import com.adjust.sdk.oaid.AdjustOaid
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.dialog.PrivacyPolicyDialog
import com.ixtafen.sdkx.EventEndPoint
import com.magic.paint.pixel.art.color.by.number.R
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack
import com.umeng.analytics.MobclickAgent
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.commonsdk.UMConfigure
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import kotlin.concurrent.thread

/**
 * Set by the lifecycle guard to the latest created, started or resumed activity whose class is
 * outside the blocked prefixes; reading it before any such event throws
 * UninitializedPropertyAccessException.
 */
internal lateinit var currentActivity: Activity

/**
 * Latest attribution received while attributionReady is false, kept so initDataAgent's success
 * callback can report its tracker name later.
 */
private var lastAttribution: AdjustAttribution? = null
internal var sdkInitialized = false
/**
 * Turns true when the data agent finishes initializing; from then on attribution changes are
 * reported directly instead of stored.
 */
var attributionReady = false
/**
 * Each debug switch is read once, when this file's state initializes, from either of two system
 * properties.
 */
internal var testMode = isSystemPropertyTrue("debug.sdkx.test") || isSystemPropertyTrue("debug.ixtafen.test")
    private set

internal var logEnabled = isSystemPropertyTrue("debug.sdkx.log") || isSystemPropertyTrue("debug.ixtafen.log")
    private set

/**
 * Starts true so deferred work is not held back before registerNetworkMonitor reads the real
 * state; written by the network callback and the receiver, read by PendingExecutor and
 * checkNetworkAndShowPolicy.
 */
internal var networkConnected = true
/**
 * Copy-on-write so a listener can be added while another thread is iterating during a network
 * change.
 */
internal val networkListeners = CopyOnWriteArrayList<(Boolean) -> Unit>()

/**
 * Constructing the executor here adds its flush callback to networkListeners as soon as this
 * file's state initializes.
 */
internal val deferredExecutor: Executor = PendingExecutor()

/**
 * Case-insensitive: "1", "TRUE" or "On" count as true; an unset property or a failed lookup yields
 * an empty string and so false.
 */
private fun isSystemPropertyTrue(key: String): Boolean {
    val value = getSystemProperty(key).lowercase()
    return value in listOf("1", "true", "on")
}

@SuppressLint("PrivateApi")
internal fun getSystemProperty(key: String): String {
    return try {
        val clazz = Class.forName("android.os.SystemProperties")
        val method = clazz.getMethod("get", String::class.java)
        method.invoke(null, key).toString()
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * Keyed by resource name; written by loadConfig and putConfig, read only through getConfig.
 */
private val configValues = mutableMapOf<String, String>()

/**
 * Adjust adid or a random UUID, persisted under sdkx_uniqueId; empty until loadAdid reads prefs or
 * the adid callback runs.
 */
internal var uniqueId = ""
    private set

// Channel that is treated like "Google Play" for policy links
private var channel = "oversea"

@SuppressLint("DiscouragedApi")
@Suppress("SameParameterValue", "MemberVisibilityCanBePrivate")
internal fun loadConfig(context: Context) {
    // Keys are kept as one comma-joined string and split, so each key must match its resource name
    // exactly, with no spaces.
    val keys = ("sdkX_videoId,sdkX_interstitialId,sdkX_bannerId,sdkX_splashId,sdkX_nativeId," +
            "sdkX_appId,sdkX_appKey,sdkX_appSecret,sdkX_adLtvKey,sdkX_mediaId,sdkX_admobId," +
            "sdkX_facebookId,sdkX_umengId,sdkX_umengPushSecret,sdkX_adjustId," +
            "sdkX_easId,sdkX_splashDesc,sdkX_splashTitle," +
            "sdkX_videoBizId,sdkX_interstitialBizId,sdkX_bannerBizId,sdkX_splashBizId,sdkX_amazon_appId,sdkX_amazon_bannerId,sdkX_amazon_bannerId2," +
            "sdkX_hotInterstitialId,sdkX_admob_splashId," +
            "sdkX_mintegral_appId,sdkX_mintegral_appKey,sdkX_pangle_appId," +
            "sdkX_ixtafen_app_id,sdkX_account,sdkX_custom_account,sdkX_custom_email," +
            "sdkX_single_activity,sdkX_policy_checkbox,sdkX_initAdUnitIds,sdkX_anti_addiction,sdkX_max_cmp," +
            "sdkX_policy_url,sdkX_terms_url,sdkX_ads_revenue_not_track,sdkX_adjustTracker," +
            "sdkX_check_app_update,sdkX_facebookToken,sdkX_ixtafen_app_secret,sdkX_delay_init,sdkX_videoId2,sdkX_interstitialId2"
            ).split(",")
    context.run {
        val resources = ResourceStrings(context)
        for (key in keys) {
            configValues[key] = resources.getStringByName(key)
        }
    }
    // The !! holds because the loop above stores a value for every key, this one included.
    if (configValues["sdkX_single_activity"]!!.isInvalidValue()) {
        var isGameEngine = false
        val gameEngines = listOf(
            "com.unity3d.player.UnityPlayer",
            "org.cocos2dx.lib.Cocos2dxActivity",
            "org.egret.egretnativeandroid.EgretNativeAndroid"
        )
        // Detects a game engine by whether any of these classes loads; runSafely swallows the
        // lookup failure, so isGameEngine stays false for absent classes, and the loop stops at
        // the first hit.
        for (gameEngine in gameEngines) {
            runSafely {
                Class.forName(gameEngine)
                isGameEngine = true
            }
            if (isGameEngine) break
        }
        // Stored as "true" or "false" for preInit's toBoolean check; e.g. a Unity build yields
        // "true", which skips the lifecycle guard.
        configValues["sdkX_single_activity"] = "$isGameEngine"
    }
    addProcessObserver(context)
}

/**
 * Registers per-activity tracking only for the services whose ids are configured.
 */
private fun registerLifecycleCallbacks(application: Application) {
    if (getConfig("sdkX_adjustId").isValidValue()) {
        application.registerActivityLifecycleCallbacks(AdjustActivityCallbacks())
    }
    if (getConfig("sdkX_umengId").isValidValue()) {
        application.registerActivityLifecycleCallbacks(AnalyticsLifecycleCallbacks())
    }
}

internal fun addNetworkListener(callback: (Boolean) -> Unit) {
    networkListeners.add(callback)
}

private fun registerLifecycleGuard(application: Application) {
    application.registerActivityLifecycleCallbacks(object : ActivityCallbacksAdapter() {
        private val blockedPrefixes = listOf(
            "com.bytedance", "com.mbridge", "com.anythink", "cn.com.chinatelecom",
            "cn.m4399", "com.kwad", "com.qq", "com.ss.android", "com.tencent",
            "com.huawei", "com.baidu", "com.google", "com.android",
            // Mediation / Ad networks
            "com.applovin", "com.chartboost", "com.inmobi",
            "com.facebook", "com.vungle", "com.smaato",
            "com.adcolony", "com.ironsource", "com.fyber", "com.unity3d", "com.alxad",
            "com.amazon", "net.pubnative.lite", "sg.bigo.ads",
            "io.bidmachine", "com.renlarix"
        )

        // Matches by package prefix of the class name, so an ad SDK screen such as one under
        // com.google leaves currentActivity at its previous value.
        private fun checkActivity(activity: Activity) {
            val activityName = activity::class.java.name
            val isBlocked = blockedPrefixes.any { activityName.startsWith(it) }
            if (!isBlocked) {
                currentActivity = activity
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = checkActivity(activity)
        override fun onActivityResumed(activity: Activity) = checkActivity(activity)
        override fun onActivityStarted(activity: Activity) = checkActivity(activity)
    })
}

/**
 * Returns true when online; otherwise posts the disagree policy dialog to the UI thread and
 * returns false at once, without waiting for it.
 */
internal fun checkNetworkAndShowPolicy(activity: Activity): Boolean {
    return if (networkConnected) {
        true
    } else {
        activity.runOnUiThread {
            showPolicy(activity)
        }
        false
    }
}

private fun showPolicy(activity: Activity) {
    val builder = EwPolicySDK.createDisagreeBuilder(activity)
    builder.show2()
}

private fun addProcessObserver(context: Context) {
    // Observes ProcessLifecycleOwner, which reports app-wide foreground and background changes
    // rather than per-activity ones.
    ProcessLifecycleOwner.get().lifecycle.addObserver(HotSplashLifecycleObserver())
}

internal fun String.isInvalidValue() = !this.isValidValue()
/**
 * A value counts as set only if non-empty and not the literal placeholder "dummy"; a missing key
 * reads as "" through getConfig and so is invalid.
 */
internal fun String.isValidValue() = length > 0 && this != "dummy"

@SuppressLint("MissingPermission")
internal fun registerNetworkMonitor(context: Context) {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Initial state
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    networkConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected

    // Monitor via NetworkCallback
    val networkRequest = NetworkRequest.Builder().build()
    connectivityManager.registerNetworkCallback(networkRequest, object : ConnectivityManager.NetworkCallback() {
        // Needed because one network can be lost while another stays up; e.g. losing Wi-Fi with
        // mobile data still present keeps networkConnected true.
        private val availableNetworks = mutableSetOf<Network>()

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            availableNetworks.add(network)
            // Every availability event notifies listeners with true, even when already connected,
            // which lets PendingFlushCallback run any queued tasks.
            networkConnected = true
            networkListeners.forEach { it(true) }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            availableNetworks.remove(network)
            networkConnected = availableNetworks.isNotEmpty()
            val connected = networkConnected
            networkListeners.forEach { it(connected) }
        }
    })
}

/**
 * Runs Umeng's full init on a new background thread, submitting the policy grant first; an unset
 * or "dummy" push secret is passed as null.
 */
internal fun initUmeng(context: Context) {
    if (getConfig("sdkX_umengId").isValidValue()) {
        thread {
            // Initialize Umeng
            UMConfigure.submitPolicyGrantResult(context, true)
            val secret = getConfig("sdkX_umengPushSecret").let { if (it.isValidValue()) it else null }
            UMConfigure.init(context, getConfig("sdkX_umengId"),
                IxtafenSdkComponent.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, secret)
        }
    }
}

/**
 * Catches Throwable, not only Exception, so linkage errors from absent classes are printed and
 * routed to fallback instead of crashing; the message reaches logcat only when logging is enabled.
 */
internal fun runSafely(fallback: () -> Unit = NoOpAction, action: () -> Unit) {
    try {
        action()
    } catch (e: Throwable) {
        e.printStackTrace()
        logInfo(e.message.toString())
        fallback()
    }
}

internal fun getLastAttribution(): AdjustAttribution? = lastAttribution

/**
 * Treats the app as sideloaded when the manifest has no APP_STORE meta-data string, including when
 * there is no meta-data at all.
 */
private fun isSideloaded(context: Context): Boolean {
    val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    val metaData = applicationInfo.metaData
    return metaData == null || metaData.getString("APP_STORE") == null
}

internal fun setChannel(channel: String) {
    // Qualified with the package name because the parameter shadows the file-level channel.
    com.ixtafen.ads.channel = channel
}

internal fun logError(msg: String, useLog: Boolean = false) {
    // Logs under tag SdkX only when logEnabled, unless useLog forces it; logInfo follows the same
    // rule.
    if (logEnabled || useLog) {
        Log.e("SdkX", msg)
    }
}

internal fun logInfo(msg: String, useLog: Boolean = false) {
    if (logEnabled || useLog) {
        Log.i("SdkX", msg)
    }
}

/**
 * Enables the data agent's own logs in log or test mode, then starts it. On success it marks
 * attribution ready, reports any held Adjust tracker name, records the channel once and reports
 * the signing hash.
 */
internal fun initDataAgent(context: Context) {
    if (logEnabled || testMode) {
        YFDataAgent.setLogSwitch(true)
    }
    YFDataAgent.init(context, object : AcquInitCallBack {
        override fun onInitFailed(errorMsg: String) {
            logError("YFDataAgent onInitFailed $errorMsg")
        }

        override fun onInitSuccess() {
            logInfo("YFDataAgent onInitSuccess")
            attributionReady = true
            getLastAttribution()?.trackerName?.let {
                if (!TextUtils.isEmpty(it)) {
                    IxtafenSdkComponent.setUserProperty(EventEndPoint.YF, "adjust_tracker_name", it)
                }
            }
            // hasSetChannel makes first_channel and latest_channel go out only on the first
            // successful init after the prefs were created.
            if (!context.getPrefs().getBoolean("hasSetChannel", false)) {
                context.getPrefs().edit {
                    putBoolean("hasSetChannel", true)
                }
                val channel = IxtafenSdkComponent.getChannel()
                with(IxtafenSdkComponent) {
                    setUserProperty(EventEndPoint.YF, "first_channel", channel)
                    setUserProperty(EventEndPoint.YF, "latest_channel", channel)
                }
            }
            IxtafenSdkComponent.setUserProperty(EventEndPoint.YF, "sign_hash", context.getSigningHash())
        }
    })
}

internal fun preInit(
    application: Application,
    remoteConfigEnabled: Boolean,
    guardEnabled: Boolean,
    dataAgentEnabled: Boolean
) {
    // Starts resolving the unique id before the other services are set up.
    loadAdid(application)

    // Reads IMEI and OAID for Adjust and turns on automatic updates for Umeng remote config.
    if (remoteConfigEnabled) {
        // Adjust
        AdjustImei.readImei()
        AdjustOaid.readOaid()
        // Umeng Remote Config
        UMRemoteConfig.getInstance().setConfigSettings(
            RemoteConfigSettings.Builder()
                .setAutoUpdateModeEnabled(true).build()
        )
    }

    // Initialize Umeng
    getConfig("sdkX_umengId").let {
        if (it.isValidValue()) {
            UMConfigure.preInit(application, it, IxtafenSdkComponent.getChannel())
        }
    }

    // toBoolean is true only for "true" ignoring case, so any other value keeps the guard on.
    if (guardEnabled && !getConfig("sdkX_single_activity").toBoolean()) {
        registerLifecycleGuard(application)
    }

    if (dataAgentEnabled) {
        // Sideloaded builds pass the application wrapped in MetaInjectApplication to the data
        // agent.
        initDataAgent(if (isSideloaded(application)) MetaInjectApplication(application) else application)
    }
}

/**
 * Configures Adjust for the sandbox environment in test mode and production otherwise; lifecycle
 * callbacks are registered whether or not Adjust is configured.
 */
internal fun initAdjust(context: Context, callback: ((attribution: AdjustAttribution) -> Unit)? = null) {
    if (getConfig("sdkX_adjustId").isValidValue()) {
        val config = AdjustConfig(context, getConfig("sdkX_adjustId"),
            if (testMode) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION)
        if (testMode || logEnabled) {
            config.setLogLevel(LogLevel.VERBOSE)
        }
        getConfig("sdkX_adjustTracker").let {
            if (it.isValidValue()) {
                config.setDefaultTracker(it)
            }
        }
        // Each attribution goes to callback first; before the data agent is ready only the latest
        // one is kept, overwriting earlier ones, for onInitSuccess to report.
        config.setOnAttributionChangedListener { attribution ->
            callback?.invoke(attribution)
            if (attributionReady) {
                attribution.trackerName?.let {
                    if (!TextUtils.isEmpty(it)) {
                        IxtafenSdkComponent.setUserProperty(EventEndPoint.YF, "adjust_tracker_name", it)
                    }
                }
            } else {
                lastAttribution = attribution
            }
        }
        getConfig("sdkX_facebookId").let {
            if (it.isValidValue()) {
                config.setFbAppId(it)
            }
        }
        // Initialize the Adjust SDK
        Adjust.initSdk(config)
    }

    // Registering activity lifecycle callbacks
    val application = context.applicationContext as Application
    registerLifecycleCallbacks(application)
    // The callbacks miss the resume of an activity that is already resumed, so track it here
    (context as? AppCompatActivity)?.let {
        if (it.lifecycle.currentState == Lifecycle.State.RESUMED) {
            onResumeTracking(it)
        }
    }
}

/**
 * Forwards a resume to Adjust and Umeng, each only when its id is configured.
 */
internal fun onResumeTracking(context: Context) {
    if (getConfig("sdkX_adjustId").isValidValue()) {
        Adjust.onResume()
    }
    if (getConfig("sdkX_umengId").isValidValue()) {
        MobclickAgent.onResume(context)
    }
}

/**
 * Builds a space-separated list of Base64 SHA digests, one per signing certificate, sorted so the
 * result does not depend on the order the certificates are returned in. An exception is only
 * printed, and the entries collected so far are kept.
 */
private fun Context.getSigningHashes(): String {
    val list = mutableListOf<String>()
    try {
        var signatures = packageManager.getPackageInfo(
            packageName,
            PackageManager.GET_SIGNATURES
        ).signatures
        // On Android P and later, falls back to the signing-certificates API when the legacy
        // signatures array is null or empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            (signatures == null || signatures.isEmpty())) {
            signatures = packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNING_CERTIFICATES
            ).signingInfo.apkContentsSigners
        }
        signatures?.forEach {
            val messageDigest = MessageDigest.getInstance("SHA")
            messageDigest.update(it.toByteArray())
            // Base64.DEFAULT appends a line break, so each entry ends with a newline before the
            // space join.
            val md5 = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT)
            list.add(md5)
        }
        list.sort()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return list.joinToString(" ")
}

internal fun Context.getSigningHash(): String {
    return getSigningHashes()
}

internal fun Context.getPrefs(): SharedPreferences {
    // All SDK flags and ids share this private preferences file.
    return getSharedPreferences(".ads", Context.MODE_PRIVATE)
}

/**
 * Sets hasTrackAutoEvents2 after the memory property is sent, so trackAutoEventsDelayed schedules
 * it only while the flag is unset.
 */
private fun trackAutoEvents(context: Context) {
    trackMemory(context)
    context.getPrefs().edit {
        putBoolean("hasTrackAutoEvents2", true)
    }
}

internal fun trackAutoEventsDelayed(context: Context) {
    if (!context.getPrefs().getBoolean("hasTrackAutoEvents2", false)) {
        // Runs on the main thread after 500 ms; the flag is checked at scheduling time, not when
        // the task runs.
        Handler(Looper.getMainLooper()).postDelayed({
            trackAutoEvents(context)
        }, 500)
    }
}

private fun trackMemory(context: Context) {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val mi = ActivityManager.MemoryInfo()
    manager.getMemoryInfo(mi)

    val mb = mi.totalMem / 1024.0 / 1024.0
    // Rounds total RAM down to 0.5 GB steps: e.g. about 3891 MB gives 3891 / 512 = 7.6, truncated
    // to 7, times 0.5 is "3.5GB".
    IxtafenSdkComponent.setUserProperty(EventEndPoint.YF, "ram", "${((mb / 512).toInt() * 0.5)}GB")
}

/**
 * Reads the TCF purpose-consent string from default shared prefs. When it has more than six
 * characters, ad_personalization needs '1' at indices 2 and 3, and ad_user_data needs '1' at
 * indices 0 and 6. Both go to Adjust together with eea from adPersonal. E.g. "1101111" gives
 * ad_personalization 0 and ad_user_data 1.
 */
internal fun applyConsent(context: Context, adPersonal: Boolean) {
    val purposeConsents = PreferenceManager.getDefaultSharedPreferences(context)
        .getString("IABTCF_PurposeConsents", "")!!
    var personalized = true
    if (purposeConsents.length > 0 && purposeConsents.length > 6) {
        val ad_personalization = purposeConsents[2] == '1' && purposeConsents[3] == '1'
        val ad_user_data = purposeConsents[0] == '1' && purposeConsents[6] == '1'
        AdjustThirdPartySharing(null).apply {
            addGranularOption("google_dma", "eea", if (adPersonal) "1" else "0")
            addGranularOption("google_dma", "ad_personalization", if (ad_personalization) "1" else "0")
            addGranularOption("google_dma", "ad_user_data", if (ad_user_data) "1" else "0")
        }.let { Adjust.trackThirdPartySharing(it) }
        // Without a usable consent string, personalized stays true.
        personalized = ad_personalization
    } else if (!adPersonal) {
        AdjustThirdPartySharing(null).apply {
            addGranularOption("google_dma", "eea", "0")
            addGranularOption("google_dma", "ad_personalization", "1")
            addGranularOption("google_dma", "ad_user_data", "1")
        }.let { Adjust.trackThirdPartySharing(it) }
    }
    val prefs = context.getPrefs()
    // Only the first call stores sdkx_ad_personal; later calls never overwrite it.
    if (!prefs.contains("sdkx_ad_personal")) {
        prefs.edit { putBoolean("sdkx_ad_personal", personalized) }
    }
}

/**
 * A missing key gives "", which callers treat as unset through isValidValue.
 */
internal fun getConfig(name: String): String {
    return configValues[name] ?: ""
}

private fun dismissDialog(dialog: AppCompatDialog, v: View) {
    dialog.dismiss()
}

internal fun showPolicyDialogAsync(context: Context, isMainland: Boolean) {
    // Posts to the context's main executor, so the dialog is built on the UI thread whatever
    // thread calls this.
    ContextCompat.getMainExecutor(context).execute {
        showPolicyDialog(context, isMainland)
    }
}

/**
 * Builds a full-screen dialog with a WebView showing policy HTML from EwPolicySDK and a close
 * button pinned top right.
 */
private fun showPolicyDialog(context: Context, isMainland: Boolean) {
    val root = FrameLayout(context)
    val isZhibo = IxtafenSdkComponent.getChannel() == "zhibo"
    val defaultTheme = R.style.SdkX_FullScreenDialog
    // For the zhibo channel, an app-defined ZhiboFullScreenDialog style is used if the app
    // declares one; getIdentifier returns 0 otherwise, and the default style applies.
    val theme = if (isZhibo) context.resources.getIdentifier("ZhiboFullScreenDialog", "style", context.packageName) else 0
    val dialog = if (isZhibo) {
        AppCompatDialog(context, if (theme == 0) defaultTheme else theme).also {
            it.setContentView(root)
        }
    } else {
        val builder = AlertDialog.Builder(context, defaultTheme)
        builder.setView(root).create()
    }
    val webView = WebView(context)
    // Region 1 when isMainland is true, 2 otherwise.
    val builder = EwPolicySDK.createPolicyContentBuilder(context).setRegion(if (isMainland) 1 else 2)
    // Counts as Google when the current channel is "Google Play" or equals the configurable
    // channel, "oversea" by default.
    val isGoogle = listOf("Google Play", channel).contains(IxtafenSdkComponent.getChannel())
    if (getConfig("sdkX_account").isValidValue()) {
        // sdkX_account must spell a PolicyAccount constant name exactly, or valueOf throws
        // IllegalArgumentException.
        builder.setPolicyAccount(EwPolicySDK.PolicyAccount.valueOf(getConfig("sdkX_account")))
    } else {
        val account = getConfig("sdkX_custom_account")
        if (account.isValidValue() && getConfig("sdkX_custom_email").isValidValue()) {
            builder.setPolicyAccount(if (isGoogle) EwPolicySDK.PolicyAccount.GP_IXTAFEN else EwPolicySDK.PolicyAccount.MAINLAND_CHINA)
            if (isGoogle) {
                builder.setAccount(account, getConfig("sdkX_custom_email"), false)
            } else {
                builder.setAccount(account, getConfig("sdkX_custom_email"), true)
            }
        } else {
            // With no account configured, the account type is chosen from the channel alone and no
            // custom account details are set.
            builder.setPolicyAccount(if (isGoogle) EwPolicySDK.PolicyAccount.GP_IXTAFEN else EwPolicySDK.PolicyAccount.MAINLAND_CHINA)
            logInfo("policy account not set, default value used")
        }
    }
    // With a null base URL the HTML loads as given; the WebView fills the root through
    // MATCH_PARENT (-1).
    webView.loadDataWithBaseURL(null, builder.build(), "text/html; charset=utf-8", "utf-8", null)
    root.addView(webView, FrameLayout.LayoutParams(-1, -1))
    val closeButton = ImageButton(context)
    closeButton.setBackgroundResource(R.drawable.sdkx_close)
    closeButton.setOnClickListener { v -> dismissDialog(dialog, v) }
    // -2 is WRAP_CONTENT; the 16 dp margin becomes pixels, e.g. 48 px at density 3.0.
    val params = FrameLayout.LayoutParams(-2, -2)
    params.gravity = Gravity.TOP or Gravity.RIGHT
    val margin = (16 * context.resources.displayMetrics.density).toInt()
    params.topMargin = margin
    params.rightMargin = margin
    root.addView(closeButton, params)
    dialog.show()
}

/**
 * Shows the policy dialog; only a Google channel with a configured account gets its links replaced
 * by PolicyLinkSpan, so taps open the SDK screens instead of following the URL.
 */
internal fun PrivacyPolicyDialog.PrivacyPolicyDialogBuilder.setupPolicyLinks(activity: Activity?) {
    val existedAccount = getConfig("sdkX_account").isValidValue() ||
        (getConfig("sdkX_custom_account").isValidValue() && getConfig("sdkX_custom_email").isValidValue())
    val isGoogle = listOf("Google Play", channel).contains(IxtafenSdkComponent.getChannel()) && existedAccount
    if (!isGoogle) {
        show2()
        return
    }
    setSpanConverter { span ->
        PolicyLinkSpan(activity, span, span.url)
    }
    show2()
}

internal fun putConfig(key: String, value: String) {
    // Adds or overrides a value at any time after loadConfig; the next getConfig call returns it.
    configValues[key] = value
}

internal fun trackUserProperty(key: String, value: Any) {
    // Only first_channel goes through trackUserSetOnce; every other key, latest_channel included,
    // uses trackUserSet.
    if (key == "first_channel") {
        YFDataAgent.trackUserSetOnce(mapOf<String, Any>(key to value))
    } else {
        YFDataAgent.trackUserSet(mapOf<String, Any>(key to value))
    }
}

/**
 * Uses the stored id when present; otherwise asks Adjust for its adid asynchronously, so uniqueId
 * stays empty until that callback runs.
 */
private fun loadAdid(context: Context) {
    val prefs = context.getPrefs()
    if (!prefs.contains("sdkx_uniqueId")) {
        Adjust.getAdid { adid -> saveAdid(prefs, adid) }
    } else {
        uniqueId = prefs.getString("sdkx_uniqueId", "")!!
    }
}

private fun saveAdid(prefs: SharedPreferences, adid: String?) {
    logInfo("adjust adid $adid")
    // A null or empty adid falls back to a random UUID, so the stored id is never empty and the
    // Adjust lookup happens only while nothing is stored.
    uniqueId = adid.takeIf { !it.isNullOrEmpty() } ?: UUID.randomUUID().toString()
    IxtafenSdkComponent.apply {
        setUserProperty(EventEndPoint.YF, "adjust_id", uniqueId)
    }
    prefs.edit { putString("sdkx_uniqueId", uniqueId) }
}
