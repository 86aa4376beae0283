/*
 * Sends analytics events and user properties to Firebase, Umeng and Yifan, either through each
 * platform's own API or through sdkX endpoints when sdkX is in use. Whether a platform is enabled
 * comes from three inputs: its dependency flag, the flag set by enablePlatforms, and the
 * onlyThisPlatform overrides in EwEventSDK. Every logged event starts from the shared default
 * parameters, with the event's own parameters laid over them. Each platform that sends adds its
 * EwEventSDK value to a flag sum, which goes to Analytics and the logger. After that, listeners,
 * EventDebugger and EwEventSDK.onEventLogged are notified. Callers need to run enablePlatforms and
 * setUseSdkx before logging, as ApplicationAnalytics does in its init.
 */
package com.ixtafen.event.analytics

import android.content.Context
import android.os.Bundle
import analytics.EventTracker
import app.analytics.Analytics
import callback.CallbackRegistry
import com.ixtafen.event.EwEventSDK
import com.ixtafen.event.EwEventSDK.EventPlatform
import com.ixtafen.event.debugger.EventDebugger
import com.ixtafen.event.exception.EwAnalyticsException
import com.ixtafen.pool.StatePool
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.sdkX
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.umeng.analytics.MobclickAgent
import params.ParamCompact
import app.platform.PlatformLogger
import app.prefs.SharedPrefs
import java.util.concurrent.ConcurrentHashMap

/**
 * Every entry in listeners is cast to EventTracker when notified, so an entry of any other type
 * throws a ClassCastException there.
 */
internal open class MultiPlatformAnalytics(private val listeners: CallbackRegistry) {

    /**
     * The requested flags are set only by enablePlatforms and are never cleared.
     */
    private var firebaseRequested = false
    private var umengRequested = false
    private var umengDependencyPresent = false
    private var firebaseDependencyPresent = false
    private var yifanDependencyPresent = false
    private var sdkxRequested = false
    private var sdkxAvailable = false

    private var yifanRequested = false

    /**
     * Shared across threads and merged under every event. ConcurrentHashMap rejects null keys and
     * null values, which is why values are typed Any.
     */
    private val defaultParams = ConcurrentHashMap<String, Any>()

    init {
        checkDependencies()
        // 以 "pp_" 开头的键由 ParamCompact 承载
        StatePool.setCreator {
            // For example, the key "pp_level" creates ParamCompact("level"), and any other key
            // yields null from the creator.
            if (it.startsWith("pp_")) ParamCompact(it.substring(3)) else null
        }
    }

    private fun checkDependencies() {
        try {
            firebaseDependencyPresent = true
        } catch (_: Throwable) {
        }
        try {
            umengDependencyPresent = true
        } catch (_: Throwable) {
        }
        try {
            yifanDependencyPresent = true
        } catch (_: Throwable) {
        }
        // Touching sdkX forces its class to load; if that throws, sdkxAvailable stays false and
        // every sdkX branch is skipped.
        try {
            sdkX.javaClass
            sdkxAvailable = true
        } catch (_: Throwable) {
        }
    }

    /**
     * Requesting sdkX has no effect when sdkX did not load, so setUseSdkx(true) leaves
     * sdkxRequested false in that case.
     */
    fun setUseSdkx(useSdkx: Boolean) {
        sdkxRequested = useSdkx && sdkxAvailable
    }

    val isSdkxInUse: Boolean
        get() = sdkxAvailable && sdkxRequested

    /**
     * Checks run in priority order. A missing dependency wins over everything, then Umeng-only
     * forces it on, then suppression, then another platform's only flag forces it off. For
     * example, with Firebase only, Umeng is false even if requested.
     */
    protected val isUmengEnabled: Boolean
        get() = when {
            !umengDependencyPresent -> false
            EwEventSDK.umengPlatform.onlyThisPlatform -> true
            umengSuppressed -> false
            EwEventSDK.firebasePlatform.onlyThisPlatform || EwEventSDK.yifanPlatform.onlyThisPlatform -> false
            else -> umengRequested
        }

    /**
     * 检测 Firebase 依赖库是否存在 & 是否通过平台标志位启用
     */
    private val isFirebaseEnabled: Boolean
        get() = when {
            !firebaseDependencyPresent -> false
            EwEventSDK.firebasePlatform.onlyThisPlatform -> true
            EwEventSDK.umengPlatform.onlyThisPlatform || EwEventSDK.yifanPlatform.onlyThisPlatform -> false
            else -> firebaseRequested
        }

    protected val isYifanEnabled: Boolean
        get() = when {
            !yifanDependencyPresent -> false
            EwEventSDK.yifanPlatform.onlyThisPlatform -> true
            EwEventSDK.firebasePlatform.onlyThisPlatform || EwEventSDK.umengPlatform.onlyThisPlatform -> false
            else -> yifanRequested
        }

    /**
     * 统计事件，有多个平台时，用编号相加，编号在EwEventSDK中
     */
    private fun trackFirebase(context: Context, event: String, map: Map<String, Any>?): Int {
        // Returning 0 when disabled means the summed flags count only the platforms that actually
        // received the event. The sdkX path gets the raw map, while the direct path converts it to
        // a Bundle.
        if (!isFirebaseEnabled) return 0
        if (isSdkxInUse) {
            sdkX.trackEvent(EventEndPoint.FIREBASE, event, map)
        } else {
            FirebaseAnalytics.getInstance(context).logEvent(
                event,
                map?.let(::mapToBundle)
            )
        }
        return EwEventSDK.firebasePlatform.value
    }

    private fun trackUmeng(context: Context, event: String, map: Map<String, Any?>?): Int {
        if (!isUmengEnabled) return 0
        if (isSdkxInUse) {
            sdkX.trackEvent(EventEndPoint.UMENG, event, map)
        } else if (map == null) {
            MobclickAgent.onEvent(context, event)
        } else {
            MobclickAgent.onEventObject(context, event, map)
        }
        return EwEventSDK.umengPlatform.value
    }

    private fun trackYifan(event: String, map: Map<String, Any?>?): Int {
        if (!isYifanEnabled) return 0
        if (isSdkxInUse) {
            sdkX.trackEvent(EventEndPoint.YF, event, map)
        } else {
            YFDataAgent.trackEvents(event, map)
        }
        return EwEventSDK.yifanPlatform.value
    }

    /**
     * Checks run in the order Firebase, Umeng, Yifan, and the first missing dependency throws. A
     * flag already set earlier in the same call stays set. Platforms absent from the array keep
     * their previous flags.
     */
    fun enablePlatforms(platforms: Array<EventPlatform>) {
        if (platforms.contains(EventPlatform.FIREBASE)) {
            if (!firebaseDependencyPresent) {
                throw EwAnalyticsException("未集成com.google.firebase:firebase-analytics依赖库")
            }
            firebaseRequested = true
        }

        if (platforms.contains(EventPlatform.UMENG)) {
            if (!umengDependencyPresent) {
                throw EwAnalyticsException("未集成com.umeng.umsdk:common依赖库")
            }
            umengRequested = true
        }

        if (platforms.contains(EventPlatform.YIFAN)) {
            if (!yifanDependencyPresent) {
                throw EwAnalyticsException("未集成com.fineboost.sdk:dataacqu依赖库")
            }
            yifanRequested = true
        }
    }

    fun getConfigString(name: String): String? = SharedPrefs.getString(name, "ew_analytics")

    /**
     * Firebase receives the whole default set again as a Bundle on every change, not just the new
     * key. StatePool mirrors the key, and "pp_" keys get a ParamCompact through the creator set in
     * init.
     */
    fun setDefaultParam(context: Context, key: String, value: Any) {
        defaultParams[key] = value
        if (isFirebaseEnabled) {
            FirebaseAnalytics.getInstance(context).setDefaultEventParameters(mapToBundle(defaultParams))
        }
        StatePool.setValue(key, value)
        PlatformLogger.loggerIfEnabled?.log("添加默认埋点参数", "$key=$value")
    }

    fun removeDefaultParam(context: Context, key: String) {
        StatePool.setValue(key, null)
        // oldValue is null when the key was absent, so the log then reads "key->null".
        val oldValue = defaultParams.remove(key)
        if (isFirebaseEnabled) {
            FirebaseAnalytics.getInstance(context).setDefaultEventParameters(mapToBundle(defaultParams))
        }
        PlatformLogger.loggerIfEnabled?.log("移除默认埋点参数", "$key->$oldValue")
    }

    /**
     * The stringified value goes to direct Firebase, SharedPrefs, listeners and Analytics, while
     * sdkX and Yifan get the raw propertyValue. Umeng is not set here. The sdkX branch checks
     * sdkxAvailable, not isSdkxInUse.
     */
    open fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
        val value = propertyValue.toString()
        var platformFlags = 0
        if (isFirebaseEnabled) {
            if (sdkxAvailable) {
                sdkX.setUserProperty(EventEndPoint.FIREBASE, propertyName, propertyValue)
            } else {
                FirebaseAnalytics.getInstance(context).setUserProperty(propertyName, value)
            }
            platformFlags += EwEventSDK.firebasePlatform.value
        }
        if (isYifanEnabled) {
            if (sdkxAvailable) {
                sdkX.setUserProperty(EventEndPoint.YF, propertyName, propertyValue)
            } else {
                YFDataAgent.trackUserSet(mapOf(propertyName to propertyValue))
            }
            platformFlags += EwEventSDK.yifanPlatform.value
        }
        // Stored in the "ew_analytics" prefs so that getConfigString(propertyName) reads back the
        // string form.
        SharedPrefs.putValue(propertyName, value, "ew_analytics")
        listeners.invokeAll {
            (it as EventTracker).logEvent(propertyName, value)
        }
        EventDebugger.trackProperty(context, propertyName, propertyValue.toString())
        Analytics.logEventValue(propertyName, value, platformFlags)
        PlatformLogger.loggerIfEnabled?.log("设置用户属性", "$propertyName=$value", PlatformLogger.platformName(platformFlags))
    }

    fun logEventWithParams(context: Context, event: String, params: Map<String, Any>) {
        // Event params override defaults on the same key. For example, defaults {a=1} with params
        // {a=2, b=3} gives {a=2, b=3}.
        val paramsMap = HashMap(defaultParams)
        for ((key, value) in params) {
            paramsMap[key] = value
        }
        // For example, with Firebase and Yifan enabled and Umeng not, the result is
        // firebasePlatform.value + 0 + yifanPlatform.value.
        val platformFlags = trackFirebase(context, event, paramsMap) + trackUmeng(context, event, paramsMap) + trackYifan(event, paramsMap)
        listeners.invokeAll {
            (it as EventTracker).logEventWithParams(event, paramsMap?.mapValues { e -> e.value.toString() })
        }
        EventDebugger.trackEvent(context, event, paramsMap)
        Analytics.logEvent(event, paramsMap, platformFlags)
        PlatformLogger.loggerIfEnabled?.log(event, paramsMap, PlatformLogger.platformName(platformFlags))
        EwEventSDK.onEventLogged()
    }

    fun logEventNoParams(context: Context, event: String) {
        // The map is null when there are no defaults, so Umeng uses onEvent without attributes.
        val paramsMap = if (defaultParams.isNotEmpty()) HashMap(defaultParams) else null
        // Firebase always gets null here. When Firebase is enabled, setDefaultParam has already
        // registered the defaults through setDefaultEventParameters.
        val platformFlags = trackFirebase(context, event, null) + trackUmeng(context, event, paramsMap) + trackYifan(event, paramsMap)
        listeners.invokeAll {
            (it as EventTracker).logEventWithParams(event, paramsMap?.mapValues { e -> e.value.toString() })
        }
        EventDebugger.trackEvent(context, event, paramsMap)
        Analytics.logEvent(event, paramsMap, platformFlags)
        PlatformLogger.loggerIfEnabled?.log(event, PlatformLogger.platformName(platformFlags))
        EwEventSDK.onEventLogged()
    }

    fun logEventWithBundle(context: Context, event: String, params: Bundle) {
        val paramsMap = HashMap(defaultParams)
        // Bundle values overlay the defaults. A null value in the Bundle is skipped, so the
        // default for that key stays in place.
        copyBundle(params, paramsMap)
        val platformFlags = trackFirebase(context, event, paramsMap) + trackUmeng(context, event, paramsMap) + trackYifan(event, paramsMap)
        listeners.invokeAll {
            (it as EventTracker).logEventWithParams(event, paramsMap?.mapValues { e -> e.value.toString() })
        }
        EventDebugger.trackEvent(context, event, paramsMap)
        Analytics.logEvent(event, paramsMap, platformFlags)
        PlatformLogger.loggerIfEnabled?.log(event, paramsMap, PlatformLogger.platformName(platformFlags))
        EwEventSDK.onEventLogged()
    }

    private fun copyBundle(src: Bundle, dest: HashMap<String, Any>): HashMap<String, Any> {
        for (key in src.keySet()) {
            val value = src[key] ?: continue
            dest[key] = value
        }
        return dest
    }

    /**
     * Known primitive types and String keep their type; anything else, such as a List, is stored
     * as its toString() text.
     */
    private fun mapToBundle(map: Map<String, Any>): Bundle = Bundle().also {
        for ((key, value) in map) {
            when (value) {
                is Int -> it.putInt(key, value)
                is Long -> it.putLong(key, value)
                is Boolean -> it.putBoolean(key, value)
                is String -> it.putString(key, value)
                is Float -> it.putFloat(key, value)
                is Double -> it.putDouble(key, value)
                else -> it.putString(key, value.toString())
            }
        }
    }

    companion object {
        /**
         * Shared by all instances and read only by isUmengEnabled, after the Umeng-only check.
         */
        private var umengSuppressed = false
    }

}
