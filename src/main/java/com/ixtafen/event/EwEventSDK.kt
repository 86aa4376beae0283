package com.ixtafen.event

import android.app.Application
import android.content.Context
import android.os.Bundle
import app.analytics.Analytics
import callback.CallbackRegistry
import app.runtime.LibVersionTracker
import app.runtime.MainThreadHandler
import com.ixtafen.notifier.EventCallback
import com.ixtafen.event.analytics.ApplicationAnalytics
import com.ixtafen.event.analytics.MultiPlatformAnalytics
import com.ixtafen.event.debugger.EventDebugger
import java.io.InputStream
import java.util.Properties

/**
 * 统计sdk
 */
object EwEventSDK {

    // 路由器和平台枚举
    private var router: ApplicationAnalytics? = null

    /**
     * Values are distinct powers of two: 1, 2 and 4.
     */
    enum class EventPlatform(val value: Int) {
        FIREBASE(1), UMENG(2), YIFAN(4);

        var onlyThisPlatform = false
        /**
         * The flag is true only while block runs, because the SDK calls inside take no platform
         * argument. It is not cleared if block throws.
         */
        private fun runOnlyForThisPlatform(block: () -> Unit) {
            onlyThisPlatform = true
            block()
            onlyThisPlatform = false
        }

        fun addDefaultEventParameters(context: Context, key: String, value: Any) {
            runOnlyForThisPlatform {
                addDefaultParameter(context, key, value)
            }
        }

        fun logEvent(context: Context, event: String) {
            runOnlyForThisPlatform {
                logSimpleEvent(context, event)
            }
        }

        fun removeDefaultEventParameters(context: Context, key: String) {
            runOnlyForThisPlatform {
                removeDefaultParameter(context, key)
            }
        }

        fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
            runOnlyForThisPlatform {
                setUserProperty2(context, propertyName, propertyValue)
            }
        }

        fun logEvent(context: Context, event: String, params: Bundle) {
            runOnlyForThisPlatform {
                logEvent2(context, event, params)
            }
        }

        fun logEvent(context: Context, event: String, params: Map<String, Any>) {
            runOnlyForThisPlatform {
                logEventWithParams(context, event, params)
            }
        }
    }

    // 平台常量
    @JvmStatic
    val firebasePlatform = EventPlatform.FIREBASE
    @JvmStatic
    val umengPlatform = EventPlatform.UMENG
    @JvmStatic
    val yifanPlatform = EventPlatform.YIFAN

    /**
     * The platform the app's own events go to (MainApplication hands it to SdkProxy).
     */
    @JvmStatic
    val eventPlatform = EventPlatform.FIREBASE

    /**
     * Runs after every logged event; nothing further is needed here.
     */
    @JvmStatic
    fun onEventLogged() {
    }

    // 平台列表
    private var platforms:Array<EventPlatform> = arrayOf()

    /**
     * One registry is shared by defaultTracker and the router created in initialize.
     */
    private var sdkConfig = CallbackRegistry()

    // 默认平台追踪器
    private var defaultTracker: MultiPlatformAnalytics = MultiPlatformAnalytics(sdkConfig)

    /**
     * Always returns null.
     */
    @JvmStatic
    fun getEventCallback(): EventCallback? = null

    /**
     * Logs an event with specified parameters (Bundle).
     *
     * @param event The event name.
     * @param params Bundle of event parameters.
     */
    @JvmStatic
    fun logEvent2(context: Context, event: String, params: Bundle) {
        getActiveTracker().logEventWithBundle(context, event, params)
    }

    /**
     * Sets a single user property.
     *
     * @param propertyName The user property name.
     * @param propertyValue The user property value.
     */
    @JvmStatic
    fun setStringUserProperty(context: Context, propertyName: String, propertyValue: String) {
        // String values take the same path as setUserProperty2.
        setUserProperty2(context, propertyName, propertyValue)
    }

    /**
     * Logs a simple event without parameters.
     *
     * @param event The event name.
     */
    @JvmStatic
    fun logSimpleEvent(context: Context, event: String) {
        getActiveTracker().logEventNoParams(context, event)
    }

    /**
     * Initializes the SDK with application context and specified platforms.
     *
     * @param application The application instance.
     * @param platforms Array of enabled platforms.
     */
    @JvmStatic
    fun initialize(application: Application, platforms: Array<EventPlatform>, isPlub: Boolean) {
        // These inits run before the router is constructed.
        Analytics.init(application)
        LibVersionTracker.init(application)
        val debugger = EventDebugger
        // Read before the router is built. Without the config file this is null.
        val channel: String? = loadConfigProperties().getProperty("channel")
        router = ApplicationAnalytics(application, platforms, sdkConfig, isPlub)
        // Posted to the main thread, so the channel check runs after router has been assigned and
        // reads user properties from it rather than from defaultTracker.
        MainThreadHandler.runOnMainThread {
            // Writes ew_channel only when the configured channel differs from the stored value. A
            // null channel writes nothing.
            channel?.takeIf { it != getUserProperty("ew_channel") }?.let {
                setStringUserProperty(application, "ew_channel", it)
            }
        }
    }

    /**
     * Logs an event with specified parameters (Map).
     *
     * @param event The event name.
     * @param params Map of event parameters.
     */
    @JvmStatic
    fun logEventWithParams(context: Context, event: String, params: Map<String, Any>) {
        getActiveTracker().logEventWithParams(context, event, params)
    }

    /**
     * Removes a default event parameter.
     *
     * @param key The parameter name to remove.
     */
    @JvmStatic
    fun removeDefaultParameter(context: Context, key: String) {
        getActiveTracker().removeDefaultParam(context, key)
    }

    /**
     * Adds a default event parameter.
     *
     * @param key The parameter name.
     * @param value The parameter value.
     */
    @JvmStatic
    fun addDefaultParameter(context: Context, key: String, value: Any) {
        getActiveTracker().setDefaultParam(context, key, value)
    }

    /**
     * Sets a single user property with support for all types of values.
     *
     * @param propertyName The user property name.
     * @param propertyValue The user property value.
     */
    @JvmStatic
    fun setUserProperty2(context: Context, propertyName: String, propertyValue: Any) {
        getActiveTracker().setUserProperty(context, propertyName, propertyValue)
    }

    @JvmStatic
    fun getUserProperty(name: String): String? {
        return getActiveTracker().getConfigString(name)
    }

    /**
     * Before initialize, router is null and every call goes to defaultTracker. That tracker shares
     * sdkConfig with the router built later.
     */
    private fun getActiveTracker(): MultiPlatformAnalytics = router ?: defaultTracker

    /**
     * Returns empty properties when there is no class loader or no ewconfig.properties resource.
     * Read errors are swallowed, and the stream is always closed.
     */
    private fun loadConfigProperties(): Properties {
        val properties = Properties()
        var inputStream: InputStream? = null
        try {
            val classLoader = EwEventSDK::class.java.classLoader
            if (classLoader != null) {
                inputStream = classLoader.getResourceAsStream("ewconfig.properties")
            }
            inputStream?.let {
                properties.load(it)
            }
        } catch (e: Exception) {
            // a missing or unreadable config yields the properties read so far
        } finally {
            inputStream?.close()
        }
        return properties
    } }
