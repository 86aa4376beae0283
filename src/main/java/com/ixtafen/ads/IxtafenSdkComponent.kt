/*
 * Puts the SdkXComponent contract behind one singleton that drives AppLovin MAX, Firebase, Umeng,
 * Adjust, the ad card, the rating and feedback dialogs and purchase verification. initSdk is
 * called first from Application setup. It reads config and manifest meta data and starts AppLovin
 * initialization. Work that needs AppLovin is parked until its callback sets appLovinInited.
 * launchFlow then chains the launch steps and, once every step succeeds, initializes ads, flushes
 * queued events and reports back. Events for endpoints that are not ready wait in pendingEvents
 * until flushPendingEvents replays them, and volatile flags coordinate the SDK callback, worker
 * and UI threads.
 */
package com.ixtafen.ads

import app.adcard.AdCardManager
import app.appinfo.AppInfoProvider
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.net.toUri
import app.feedback.FeedbackDialogs
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.ixtafen.dialog.rate.RateDialog
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.sdkx.Purchase
import com.ixtafen.sdkx.SdkXComponent
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.yifants.sdk.purchase.GIAPConfig
import com.yifants.sdk.purchase.PurchaseManager
import callback.ExitCallback
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

object IxtafenSdkComponent : SdkXComponent {
    /**
     * Any key starting with this prefix is treated by getOnlineParam as a command, not a lookup.
     * The text after the last underscore names the feature, so
     * "sdkXInternal_initWithFeature_banner" starts feature "banner".
     */
    private const val KEY_INIT_WITH_FEATURE: String = "sdkXInternal_initWithFeature"
    /**
     * For this key and the next one, getOnlineParam answers from AdManager state as "true" or
     * "false" and never reads remote config.
     */
    private const val KEY_VIDEO_REPLACE: String = "sdkXInternal_isReplaceNotFillVideoToInterstitial"
    private const val KEY_INTERSTITIAL_REPLACE_VIDEO: String =
        "sdkXInternal_isHighValueInterstitialReplaceVideo"
    /**
     * Assigned first thing in initSdk. It is read only on the Umeng event path, which umengEnabled
     * gates and which only initSdk turns on.
     */
    private lateinit var app: Application

    /**
     * Single slot for work that must wait for AppLovin. onAppLovinInitialized runs it once and
     * clears it. A second assignment before then replaces the first, so only the latest waiting
     * action runs.
     */
    private var pendingInitCallback: (() -> Unit)? = null

    /**
     * Written from AppLovin's init callback and read by launch steps and refreshConfig on other
     * threads.
     */
    @Volatile
    private var appLovinInited = false

    /**
     * Set once showPolicy takes the non-CMP path. At the end of launchFlow it selects direct ad
     * initialization instead of a full refreshConfig.
     */
    private var policyFlowStarted = false

    /**
     * On success, launchFlow reports this value, the last action of the list, whichever step ran
     * last.
     */
    private var currentAction: LaunchAction = LaunchAction.SHOW_POLICY

    /**
     * Gates both ADJUST and YF events. When false they are queued; flushPendingEvents(ADJUST) sets
     * it back to true.
     */
    @Volatile
    private var adjustReady: Boolean = true

    /**
     * Equals needShowPolicy from initSdk. When true, the end of launchFlow starts the data agent
     * and replays queued YF events.
     */
    @Volatile
    private var adCardReady: Boolean = false

    /**
     * True when sdkX_umengId is configured. When false, Umeng events are dropped rather than
     * queued.
     */
    @Volatile
    private var umengEnabled: Boolean = false

    /**
     * Set by flushPendingEvents(UMENG) after initUmeng. Until then, enabled Umeng events are
     * queued.
     */
    @Volatile
    private var umengReady: Boolean = false
    /**
     * Copy-on-write, so flushPendingEvents can iterate while other threads keep adding entries.
     * Each entry is either an event or a user property.
     */
    private val pendingEvents = CopyOnWriteArrayList<CacheEvent>()
    /**
     * Stays null until the launchFlow worker finds a valid google_app_id. While null, Firebase
     * events and properties are dropped, remote config reads return "" and refreshConfig skips the
     * fetch.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Holds one callback from whenInitialized. It runs after the first successful remote config
     * fetch and is then cleared.
     */
    private var initCallback: (() -> Unit)? = null

    /**
     * Becomes true only after fetchAndActivate succeeds.
     */
    @Volatile
    private var initialized = false

    /**
     * Read from sdkX_max_cmp. When true, AppLovin's terms and privacy flow handles consent and the
     * policy links open as URLs. Otherwise the EwPolicySDK dialog is used.
     */
    @Volatile
    private var cmpEnabled: Boolean = false

    /**
     * Cleared when the EwPolicySDK dialog is shown. The end of launchFlow schedules
     * enableRateDialogFlag only while this is still true.
     */
    private var showPolicyDialog = true

    /**
     * The activity whose privacy dialog is up, with the launch steps waiting for its answer: a
     * second launchFlow there (the ads' one) waits too instead of stacking a second dialog.
     */
    private var policyWaiters: Pair<Activity, MutableList<(Boolean) -> Unit>>? = null

    /**
     * Set on the ad card worker thread only after AdCardManager.setup returns. hasAdCard and
     * showAdCard do nothing until then.
     */
    @Volatile
    private var adCardEnabled = false

    //region Channel
    private var channel: String = "Google Play"
    //endregion

    //region Init
    override fun checkNetworkAvailable(activity: Activity): Boolean {
        return checkNetworkAndShowPolicy(activity)
    }

    /**
     * A null action list means a policy-only flow. An empty list skips every step and goes
     * straight to the completion branch, keeping currentAction from the previous run.
     */
    override fun launchFlow(
        activity: AppCompatActivity,
        actions: List<LaunchAction>?,
        callback: (LaunchAction, Boolean) -> Unit
    ) {
        // Kept so that later calls with no activity parameter (getOnlineParam, showAdCard,
        // showFeedback) have one to use.
        currentActivity = activity
        val launchActions = actions ?: listOf(LaunchAction.SHOW_POLICY)
        // Only SHOW_POLICY does real work; the other actions succeed at once. Every action passed
        // in must be a key here, because the steps are built with !!.
        val actionMap: Map<LaunchAction, (AppCompatActivity, (Boolean) -> Unit) -> Unit> = mapOf(
            LaunchAction.CHECK_PERMISSIONS to ::skipAction,
            LaunchAction.SHOW_POLICY to ::showPolicy,
            LaunchAction.LOGIN to ::skipAction,
            LaunchAction.CHECK_REAL_NAME to ::skipAction,
            LaunchAction.CHECK_GAME_TIME to ::skipAction
        )
        if (launchActions.isNotEmpty()) {
            currentAction = launchActions.last()
        }

        // The Firebase app id is looked up off the main thread. Firebase analytics and remote
        // config stay inactive until this assigns firebaseAnalytics.
        thread {
            val firebaseId = ResourceStrings(activity).getStringByName("google_app_id")
            if (firebaseId.isValidValue()) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            }
        }
        // Each handler is paired with its action so that a failing step can report which action
        // failed.
        val steps = launchActions.map { action: LaunchAction ->
            actionMap[action]!! to action
        }
        // 按顺序依次执行各步骤，每一步回调 true 后才执行下一步。
        fun runStepAt(index: Int) {
            if (index >= steps.size) {
                // If the policy dialog path ran, refreshConfig was already called in showPolicy,
                // so only ads are started here. Otherwise a full refreshConfig (fetch, Umeng, ads)
                // runs now.
                if (policyFlowStarted) {
                    if (appLovinInited) {
                        AdManager.initialize(activity)
                    }
                } else {
                    refreshConfig(activity, true, true)
                }
                if (appLovinInited) {
                    if (showPolicyDialog) {
                        ContextCompat.getMainExecutor(activity).execute {
                            enableRateDialogFlag()
                        }
                    }
                } else {// didn't inited
                    pendingInitCallback = {
                        AdManager.initialize(activity)
                    }
                }
                // The splash wait flag is cleared on every successful completion, whatever state
                // AppLovin is in.
                AdManager.setSplashWaitPending(false)
                if (adCardReady) {
                    initDataAgent(activity)
                    flushPendingEvents(EventEndPoint.YF)
                }
                trackAutoEventsDelayed(activity)
                // With [CHECK_PERMISSIONS, SHOW_POLICY], success is reported as SHOW_POLICY.
                callback(currentAction, true)
            } else {
                steps[index].first(activity) { ok ->
                    // 当前步骤回调 ok
                    if (ok) {
                        runStepAt(index + 1)
                    } else {
                        // A failed step reports its own action and stops the chain. Later steps
                        // and the completion work never run.
                        callback(steps[index].second, false)
                    }
                }
            }
        }
        runStepAt(0)
    }

    private fun enableRateDialogFlag() {
        // Runs on the main executor, posted from the completion branch of launchFlow.
        AdManager.handleSplashTimeout(true)
    }

    private fun skipAction(activity: AppCompatActivity, onResult: (Boolean) -> Unit) {
        // Answers synchronously, so the next step runs in the same call stack.
        onResult(true)
    }

    override fun getChannel(): String = channel

    override fun getOnlineParam(key: String): String {
        if (key == KEY_VIDEO_REPLACE) {
            return AdManager.wasNativeVideoHit.toString()
        } else if (key == KEY_INTERSTITIAL_REPLACE_VIDEO) {
            return AdManager.isHighValueVideo.toString()
        } else if (key.startsWith(KEY_INIT_WITH_FEATURE)) {
            // The command returns "" at once. startWithFeature runs later on the UI thread against
            // currentActivity, so launchFlow must have run first.
            currentActivity.runOnUiThread {
                val feature = key.split("_").last()
                AdManager.startWithFeature(currentActivity, feature)
            }
            return ""
        } else {
            val value = getRemoteConfigValue(key)
            // When either ECPM layer key has no value, including while Firebase is inactive,
            // double loading is switched on in AdManager as a side effect of the read.
            if ((key == "videoEcpmLayers" || key == "interstitialEcpmLayers") && value.isEmpty()) {
                AdManager.setDoubleLoad(true)
            }
            return value
        }
    }

    override fun getUniqueId(): String = uniqueId

    //endregion

    //region Analytics Event

    override fun trackEvent(endPoint: EventEndPoint, key: String, eventParams: Map<String, Any?>?) {
        // Umeng has three states: dropped when disabled, queued until ready, then sent. Firebase
        // is dropped while inactive. YF and ADJUST are both queued while adjustReady is false.
        // Other endpoints are ignored.
        when (endPoint) {
            EventEndPoint.UMENG -> {
                if (umengEnabled) {
                    if (umengReady) {
                        if (eventParams?.isNotEmpty() == true) {
                            MobclickAgent.onEventObject(app, key, eventParams)
                        } else {
                            MobclickAgent.onEvent(app, key)
                        }
                    } else {
                        pendingEvents.add(CacheEvent(true, endPoint, key, eventParams))
                    }
                }
            }

            EventEndPoint.FIREBASE -> {
                firebaseAnalytics?.apply {
                    // Null params give an empty Bundle. Otherwise each map entry becomes one pair
                    // passed to toBundle.
                    val bundle = if (eventParams == null) {
                        Bundle()
                    } else {
                        toBundle(*eventParams.toList().toTypedArray())
                    }
                    this.logEvent(key, bundle)
                }
            }

            EventEndPoint.YF -> {
                if (adjustReady) {
                    YFDataAgent.trackEvents(key, eventParams)
                } else {
                    pendingEvents.add(CacheEvent(true, endPoint, key, eventParams))
                }
            }

            EventEndPoint.ADJUST -> {
                if (adjustReady) {
                    val adjustEvent = AdjustEvent(key)
                    eventParams?.apply {
                        // The revenue value is parsed from its string form, so "12.5" records 12.5
                        // USD. A non-numeric value throws NumberFormatException.
                        if (this.containsKey("revenue")) {
                            adjustEvent.setRevenue(this["revenue"].toString().toDouble(), "USD")
                        }
                        if (this.containsKey("partner")) {
                            // The value must read "key@value": "source@promo" adds key source with
                            // value promo. Parts after a second "@" are ignored, and a value with
                            // no "@" throws on partner[1].
                            val partner = this["partner"].toString().split("@")
                            adjustEvent.addPartnerParameter(partner[0], partner[1])
                        }
                        if (this.containsKey("callback")) {
                            // Same "key@value" rule as partner.
                            val callback = this["callback"].toString().split("@")
                            adjustEvent.addCallbackParameter(callback[0], callback[1])
                        }
                    }
                    Adjust.trackEvent(adjustEvent)
                } else {
                    pendingEvents.add(CacheEvent(true, endPoint, key, eventParams))
                }
            }

            else -> Unit
        }
    }

    /**
     * YF properties are queued with their value while adjustReady is false. Firebase receives the
     * value's toString(). Other endpoints are ignored.
     */
    override fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any) {
        when (endPoint) {
            EventEndPoint.YF -> {
                if (adjustReady) {
                    trackUserProperty(key, value)
                } else {
                    pendingEvents.add(CacheEvent(false, endPoint, key, null, value))
                }
            }

            EventEndPoint.FIREBASE -> {
                firebaseAnalytics?.setUserProperty(key, value.toString())
            }

            else -> Unit
        }
    }

    //endregion

    //region UI

    override fun showPrivatePolicy(activity: Activity) {
        // In CMP mode the policy URL opens only if some app can handle it; otherwise nothing
        // happens. Without CMP the dialog is shown with the policy flag set.
        if (cmpEnabled) {
            val intent = Intent(Intent.ACTION_VIEW, getConfig("sdkX_policy_url").toUri())
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }
        } else {
            showPolicyDialogAsync(activity, true)
        }
    }

    override fun showTerms(activity: Activity) {
        // Falls back to the dialog when CMP is off or no valid terms URL is configured.
        if (cmpEnabled && getConfig("sdkX_terms_url").isValidValue()) {
            val intent = Intent(Intent.ACTION_VIEW, getConfig("sdkX_terms_url").toUri())
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }
        } else {
            showPolicyDialogAsync(activity, false)
        }
    }

    override fun showRateDialog(activity: Activity, useShow: Boolean) {
        // A threshold of -1 keeps the RateDialog builder's default, because negative thresholds
        // are never passed on.
        showRateDialog(activity, useShow, -1)
    }

    override fun showRateDialog(
        activity: Activity,
        useShow: Boolean,
        threshold: Int,
        callback: ((Int) -> Unit)?
    ) {
        val form = activity as? AppCompatActivity
        // The rating dialog needs an AppCompatActivity; any other activity is logged and ignored.
        if (form == null) {
            logError("activity is not AppCompatActivity")
            return
        }
        val ixtafenId = getConfig("sdkX_ixtafen_app_id")
        val ixtafenSecret = getConfig("sdkX_ixtafen_app_secret")
        // When the id or the secret is missing, nothing is tracked and no dialog is shown.
        if (!ixtafenId.isValidValue() || !ixtafenSecret.isValidValue()) {
            logError("miss ixtafen_app_id or ixtafen_app_secret")
        } else {
            // The popup event is tracked on the calling thread before the dialog is posted to the
            // UI thread.
            trackEvent(EventEndPoint.YF, "popup_window",mapOf("popup_id" to "rate") )

            form.runOnUiThread {
                showRateDialogInternal(
                    form,
                    ixtafenId,
                    ixtafenSecret,
                    useShow,
                    threshold,
                    callback
                )
            }
        }
    }

    private fun showRateDialogInternal(
        activity: AppCompatActivity,
        appId: String,
        appSecret: String,
        useShow: Boolean,
        threshold: Int,
        callback: ((Int) -> Unit)?
    ) {
        val builder = RateDialog.Builder()
        if (threshold >= 0) {
            builder.setThreshold(threshold)
        }
        val dialog = builder.build(activity, appId, appSecret, useShow)
        dialog.setCallback(object : RateDialog.RateCallback {
            // Each progress report is tracked as a rate button click, with the progress as the
            // flags string, and then forwarded to the caller.
            override fun onProgress(progress: Int) {
                trackEvent(EventEndPoint.YF, "button_click", mapOf("button_id" to "rate","flags" to "$progress"))
                callback?.invoke(progress)
            }
        }).show()
    }

    /**
     * False until the ad card worker thread has finished setup, whatever AdCardManager holds.
     */
    override fun hasAdCard(): Boolean = adCardEnabled && AdCardManager.hasAd(currentActivity)

    override fun showAdCard(eventParams: Map<String, Any?>) {
        if (adCardEnabled) {
            // All parameters are copied into AdCardManager before show, on the UI thread, so this
            // show call sees them.
            currentActivity.runOnUiThread {
                eventParams.forEach { (t, u) ->
                    AdCardManager.putParam(t, u)
                }
                AdCardManager.show(currentActivity)
            }
        }
    }

    override fun showFeedback() {
        val activity = currentActivity as? AppCompatActivity
        if (activity != null) {
            val id = getConfig("sdkX_ixtafen_app_id")
            val secret = getConfig("sdkX_ixtafen_app_secret")
            if (!id.isValidValue() || !secret.isValidValue()) {
                logError("miss ixtafen_app_id or ixtafen_app_secret")
            } else {
                // The version name is read on the calling thread for this app's own package and
                // passed to the dialog, which may receive null.
                val versionName = activity.packageManager
                    .getPackageInfo(activity.packageName, 0).versionName
                activity.runOnUiThread {
                    showFeedbackDialog(
                        activity,
                        versionName,
                        id,
                        secret
                    )
                }
            }
        } else {
            logError("currentActivity is not AppCompatActivity")
        }
    }

    private fun showFeedbackDialog(
        context: AppCompatActivity,
        versionName: String?,
        ixtafenId: String,
        ixtafenSecret: String
    ) {
        FeedbackDialogs.showWithIds(
            context, versionName, ixtafenId, ixtafenSecret
        )
    }
    //endregion

    //region SDK Init & Config
    fun initSdk(context: Application) {
        // Order matters here: app and config must exist before the flags below read getConfig.
        // AppLovin initialization is then started asynchronously before preInit and Adjust.
        app = context
        loadConfig(context)
        registerNetworkMonitor(context)
        val info = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        val bundle = info.metaData
        // The APP_STORE meta data, if present, replaces the default channel and is forwarded
        // through setChannel.
        if (bundle != null && bundle.containsKey("APP_STORE")) {
            channel = bundle["APP_STORE"].toString()
            setChannel(channel)
        }
        // Kotlin's String.toBoolean is true only for "true" in any case, so a missing or other
        // value disables CMP.
        cmpEnabled = getConfig("sdkX_max_cmp").toBoolean()
        umengEnabled = getConfig("sdkX_umengId").isValidValue()
        val initConfig = AppLovinSdkSettings(context)
        initConfig.setExceptionHandlerEnabled(false)
        if (!testMode) {
            initConfig.setCreativeDebuggerEnabled(false)
        }
        getAdUnitIds(context)?.let {
            initConfig.setInitializationAdUnitIds(it)
        }
        // In CMP mode AppLovin shows its own terms and privacy flow, using the configured policy
        // URL and, if valid, the terms URL.
        if (cmpEnabled) {
            initConfig.termsAndPrivacyPolicyFlowSettings.isEnabled = true
            initConfig.termsAndPrivacyPolicyFlowSettings.privacyPolicyUri =
                getConfig("sdkX_policy_url").toUri()
            val term = getConfig("sdkX_terms_url")
            if (term.isValidValue()) {
                initConfig.termsAndPrivacyPolicyFlowSettings.termsOfServiceUri = term.toUri()
            }
            if (testMode) {
                //测试模式下固定为 GDPR 地区
                initConfig.termsAndPrivacyPolicyFlowSettings.debugUserGeography =
                    AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR
            }
        }
        // The policy is still needed only when CMP is on and isAcceptPolicy2 was never stored. In
        // that case ad card setup waits for the AppLovin callback instead of running below.
        val needShowPolicy = cmpEnabled && !context.getPrefs().getBoolean("isAcceptPolicy2", false)
        adCardReady = needShowPolicy

        val adCardInit = { initAdCard(context) }

        val sdk = AppLovinSdk.getInstance(initConfig, context)
        sdk.mediationProvider = "max"
        // The callback arrives later, so the lines below run before appLovinInited becomes true.
        sdk.initializeSdk {
            onAppLovinInitialized(needShowPolicy, adCardInit, context, it)
        }

        preInit(context, false, true, !needShowPolicy)

        if (logEnabled || testMode) {
            GIAPConfig.setDebugAble(true)
        }

        initAdjust(context)

        if (!needShowPolicy) {
            adCardInit()
        }
    }

    /**
     * The flag is set before pendingInitCallback runs. The CMP showPolicy callback resumes
     * launchFlow, whose completion reads appLovinInited to start ads directly instead of parking
     * them again.
     */
    private fun onAppLovinInitialized(
        needShowPolicy: Boolean,
        initExtra: () -> Unit,
        context: Application,
        configuration: AppLovinSdkConfiguration
    ) {
        if (needShowPolicy) {
            initExtra()
        }
        // inGa is true only when AppLovin reports the GDPR consent geography.
        val inGa = configuration.consentFlowUserGeography == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR
        applyConsent(context, inGa)
        appLovinInited = true

        pendingInitCallback?.invoke()
        pendingInitCallback = null

        // Limiting the broadcast to this package keeps other apps from receiving it.
        val intent = Intent("APPLOVIN_INITIALIZED").apply {
            setPackage(context.packageName)
        }
        context.sendBroadcast(intent)
        logInfo("AppLovinSdk inited")
    }

    /**
     * 获取队列中的事件，并发送
     * @param [point] 事件来源，例如：FIREBASE
     */
    private fun flushPendingEvents(point: EventEndPoint) {
        // The endpoint is marked ready before the replay, so the trackEvent calls below send
        // rather than queue again. YF sets no flag here, and its replay depends on adjustReady.
        when (point) {
            EventEndPoint.UMENG -> umengReady = true
            EventEndPoint.ADJUST -> adjustReady = true
            else -> Unit
        }
        if (pendingEvents.isEmpty()) return
        // Matching entries are collected first and then removed as a group. Entries added
        // meanwhile, and entries for other endpoints, stay queued.
        val ckEvents = ArrayList<CacheEvent>()
        for (e in pendingEvents) {
            if (e.endPoint == point) ckEvents.add(e)
        }
        for (e in ckEvents) {
            if (e.isEvent) {
                trackEvent(point, e.key, e.params)
            } else {
                // Property entries always carry a value, because setUserProperty stores the
                // non-null argument it received.
                setUserProperty(point, e.key, e.value!!)
            }
        }
        pendingEvents.removeAll(ckEvents)
    }

    /**
     * With onlyFetch=true and ui=false, only the remote config fetch runs. With (false,false),
     * only Umeng and ads run. With ui=true, both run.
     */
    internal fun refreshConfig(activity: AppCompatActivity, onlyFetch: Boolean, ui: Boolean) {
        if (firebaseAnalytics != null && (ui || onlyFetch)) {
            // Fetched values are reused for up to 3600 seconds (one hour) before a new fetch
            // reaches the server.
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build()
            FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings)
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnSuccessListener {
                    // Only a successful fetch marks the component initialized. After a failure,
                    // initCallback stays pending.
                    setInitialized(true)
                    initCallback?.invoke()
                    initCallback = null
                }
        }

        if (ui || !onlyFetch) {
            initUmeng(activity)
            flushPendingEvents(EventEndPoint.UMENG)
            if (appLovinInited) {
                AdManager.initialize(activity)
            }
        }
    }

    fun isInitialized(): Boolean = initialized

    fun setInitialized(inited: Boolean) {
        initialized = inited
    }

    fun getRemoteConfigValue(key: String): String {
        // Returns "" while Firebase is inactive. Otherwise it gives Remote Config's string value,
        // which is "" for keys with no value.
        if (firebaseAnalytics == null) return ""
        return FirebaseRemoteConfig.getInstance().getString(key)
    }

    /**
     * 加入初始化完成后的回调，在完成后会自动回调
     * @param [init] 准备好后，发起的回调
     */
    fun whenInitialized(init: () -> Unit) {
        // Runs at once on the caller's thread when initialized. Otherwise it is stored, replacing
        // any earlier callback, and invoked from the fetch success listener.
        if (initialized) {
            init.invoke()
        } else {
            initCallback = init
        }
    }
    //endregion

    //region Purchase
    override fun verifyPurchase(purchase: Purchase) {
        // The purchase type is passed lowercased, and the last two arguments are always null.
        PurchaseManager.getInstance().verify(
            purchase.type.toString().lowercase(),
            purchase.skuId,
            purchase.price,
            purchase.priceMicros,
            purchase.currencyCode,
            purchase.orderId,
            purchase.purchaseToken,
            purchase.purchaseTime,
            null,
            null
        )
    }
    //endregion

    //region Policy
    private fun showPolicy(
        activity: AppCompatActivity,
        onResult: (Boolean) -> Unit
    ) {
        // In CMP mode AppLovin owns the consent UI. The step succeeds at once if AppLovin is ready
        // or isAcceptPolicy2 is stored. Otherwise it waits for AppLovin's callback, which records
        // acceptance and then continues.
        if (cmpEnabled) {
            val canShow = activity.getPrefs().getBoolean("isAcceptPolicy2", false)
            if (appLovinInited || canShow) {
                onResult(true)
            } else {
                pendingInitCallback = {
                    activity.getPrefs().edit {
                        putBoolean("isAcceptPolicy2", true)
                    }
                    onResult(true)
                }
            }
            return
        }
        // The dialog path uses its own preference key, isAcceptPolicy, separate from the CMP key
        // isAcceptPolicy2.
        policyFlowStarted = true
        if (EwPolicySDK.isPolicyAccepted(activity) ||
            activity.getPrefs().getBoolean("isAcceptPolicy", false)
        ) {
            refreshConfig(activity, true, true)
            onResult(true)
        } else if (policyWaiters?.first === activity) {
            policyWaiters!!.second.add(onResult)
        } else {
            // The listener captures this list, so one answer reaches every waiting step.
            // policyWaiters is cleared before the callbacks run, so a re-entering call starts
            // fresh.
            val waiters = mutableListOf(onResult)
            policyWaiters = activity to waiters
            showPolicyDialog = false
            // Before the answer, only the remote config fetch runs. Umeng and ads start in
            // onAccept through refreshConfig(activity, false, false).
            refreshConfig(activity, true, false)

            val builder = EwPolicySDK.createActivityBuilder(activity)
                .setPublishArea(2)
                .setListener(object : ExitCallback {
                    override fun onAccept() {
                        activity.getPrefs().edit {
                            putBoolean("isAcceptPolicy", true)
                        }
                        refreshConfig(activity, false, false)
                        policyWaiters = null
                        waiters.forEach { it(true) }
                    }

                    override fun onExit() {
                        // A refusal is reported to Umeng, and every waiting step gets false, so
                        // launchFlow reports SHOW_POLICY as failed.
                        UMConfigure.submitPolicyGrantResult(activity, false)
                        policyWaiters = null
                        waiters.forEach { it(false) }
                    }
                })
            builder.setupPolicyLinks(activity)
        }
    }
    //endregion

    //region Internal Helpers
    private fun initAdCard(context: Context) {
        // Ad card setup needs a valid ixtafen app id. It runs on a worker thread, and
        // adCardEnabled is set only after setup returns.
        val adCardId = getConfig("sdkX_ixtafen_app_id")
        if (adCardId.isValidValue()) {
            thread {
                if (logEnabled || testMode) {
                    AppInfoProvider.setDebug(true)
                    AdCardManager.setDebug(true)
                }
                AdCardManager.setup(context, adCardId, getChannel())
                adCardEnabled = true
                logInfo("IxtafenAdCard inited")
            }
        }
        // Purchase setup runs even when no ixtafen app id is configured.
        thread {
            // Runs on its own thread, with no ordering against the ad card setup thread.
            PurchaseManager.getInstance().init(context)
        }
    }
    //endregion

}
