/*
 * Gives app code one entry point for reading config values from one of four remote platforms.
 * Initialization first sets the active platform. It then starts version tracking and the async
 * default loader, gives every RemoteSource a cache-backed proxy, and registers a creator for rule
 * conditions. Reads go from the static getters to the active RemoteSource, which forwards to its
 * proxy. Until createImpInstance has run, that proxy is a DefaultConfigProxy. Because all getters
 * share currentSource, call init or setRemoteSource before reading if a source other than the
 * availability default is wanted.
 */
package com.ixtafen.config

import android.app.Application
import callback.ConfigProvider
import callback.LoadListener
import callback.OnParamsLoadedListener
import com.ixtafen.config.core.ConfigProxy
import com.ixtafen.config.core.DefaultConfigLoader
import com.ixtafen.config.core.DefaultConfigProxy
import com.ixtafen.config.core.SharedPrefsConfigCache
import com.ixtafen.config.debugger.ConfigDebugger
import com.ixtafen.config.debugger.ParamDesc
import com.ixtafen.pool.StatePool
import app.condition.RuleCondition
import app.events.ListenerSet
import app.config.value.ConfigValueBase as ConfigValue
import app.versioning.LibVersionTracker
import app.versioning.RemoteConfigAvailability
import app.versioning.VersionTracker

object EwConfigSDK {
    @JvmStatic
    val umengSource = RemoteSource.UMENG

    @JvmStatic
    val firebaseSource = RemoteSource.FIREBASE

    private val yifanSource = RemoteSource.YIFAN
    private val sdkxSource = RemoteSource.SDKX

    /**
     * Starts as whatever the availability class reports and changes only through setRemoteSource;
     * every static getter reads from it.
     */
    private var currentSource = RemoteConfigAvailability.remoteSource

    /**
     * Ranks where a value came from, with value running from 0 for the fallback to 9 for the debug
     * panel; saveAble is false only for CONDITION, FORCE_ADB and FORCE_DEBUG.
     */
    enum class ValueSource(val value: Int, val saveAble: Boolean = true) {
        /** fallback */
        STATIC(0),

        /** 默认使用值*/
        STATIC_FOR_USE(1),

        /** 本地配置*/
        LOCAL_CONFIG(2),

        /** 本地记录*/
        LOCAL_SAVED(3),

        /** 远程配置*/
        REMOTE(4),

        /** 远程条件配置*/
        CONDITION(5, false),

        /** APP端强制设置*/
        FORCE_APP(6),

        /** 云端强制覆盖*/
        FORCE_REMOTE(7),

        /**
         * ADB指令覆盖
         *
         *
         * 使用adb setprop debug.ewanalytics.config 命令设置
         */
        FORCE_ADB(8, false),

        /** 通过试验面板设置*/
        FORCE_DEBUG(9, false)
        ;

    }

    @JvmStatic
    fun init(application: Application, source: RemoteSource) {
        // The source is set, and so checked for availability, before any tracker or loader starts.
        Initializer(application).withSource(source).initialize()
    }

    class Initializer constructor(private val application: Application) {
        fun withSource(source: RemoteSource): Initializer {
            setRemoteSource(source)
            return this
        }

        /**
         * Steps run in a fixed order: trackers, then the async default load, then proxies for all
         * four sources, and saveLibState only after those.
         */
        fun initialize() {
            VersionTracker.initialize(application)
            LibVersionTracker.init(application)

            DefaultConfigLoader.loadAsync(application)

            // Gives every source, not only the active one, a SharedPrefsConfigCache in place of
            // the DefaultConfigProxy that getProxy returns until then.
            RemoteSource.entries.forEach { it.createImpInstance(application) }

            LibVersionTracker.saveLibState(application)

            // Make sure the debugger object is initialized
            ConfigDebugger

            // Only pool names starting with the literal "$ft_" get a RuleCondition; this creator
            // returns null for any other name.
            StatePool.setCreator { name ->
                if (name.startsWith("\$ft_")) RuleCondition(name) else null
            }
        }
    }

    @JvmStatic
    fun putDefaultValue(key: String, name: String, description: String? = null) {
        ConfigDebugger.debugValues[key] = ParamDesc(key, name, description)
    }

    /**
     * Runs after a remote source has loaded its params and told its listeners; nothing further is
     * needed here.
     */
    @JvmStatic
    fun onConfigLoaded() {
    }

    /**
     * Both hooks always return null, and DefaultConfigProxy reads them without using the result.
     */
    @JvmStatic
    val configProvider: ConfigProvider? get() = null

    @JvmStatic
    val loadListener: LoadListener? get() = null

    /**
     * Goes through the source's get operator, which fetches with a null default.
     */
    @JvmStatic
    fun getParam(key: String): ConfigValue = currentSource[key]

    @JvmStatic
    fun getString(key: String, default: String = ""): String = currentSource.getStringValue(key, default)

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = currentSource.getBooleanValue(key, default)

    /**
     * The availability check runs before the assignment, so currentSource changes only after the
     * check returns.
     */
    fun setRemoteSource(value: RemoteSource) {
        RemoteConfigAvailability.requireAvailable(value)
        currentSource = value
    }

    @Suppress("SameParameterValue")
    enum class RemoteSource(val source: Int) {
        FIREBASE(1),
        UMENG(2),
        YIFAN(3),
        SDKX(4)
        ;

        /**
         * False when the proxy fell back to code 6; for example, UMENG with Umeng unavailable has
         * sourceType 6, which is not 2.
         */
        fun isSupport(): Boolean {
            return this.getProxy().sourceType == source
        }

        /**
         * Built when the constant is created, so reads made before createImpInstance still have a
         * proxy.
         */
        private val defaultImp = DefaultConfigProxy(source)
        private var imp: ConfigProxy? = null

        private val paramLoadedListeners = ListenerSet()

        fun createImpInstance(application: Application) {
            // Each call replaces the previous cache, but the same listener set is passed in, so
            // listeners registered earlier stay attached.
            imp = SharedPrefsConfigCache(application, this, paramLoadedListeners)
        }

        operator fun get(key: String): ConfigValue = getProxy().fetchConfig(key, null)

        fun getStringValue(key: String, default: String = ""): String = getProxy().getString(key, default)

        fun getBooleanValue(key: String, default: Boolean = false): Boolean = getProxy().getBoolean(key, default)

        fun getLongValue(key: String, default: Long = 0L): Long = getProxy().getLong(key, default)

        fun getFloatValue(key: String, default: Float = 0f): Float = getProxy().getFloat(key, default)

        fun getDoubleValue(key: String, default: Double = 0.0): Double = getProxy().getDouble(key, default)

        fun getIntValue(key: String, default: Int = 0): Int = getProxy().getInt(key, default)

        internal fun getProxy(): ConfigProxy = imp ?: defaultImp

        /**
         * On the DefaultConfigProxy setOverride does nothing, so this has an effect only once a
         * cache proxy is set.
         */
        operator fun set(key: String, value: String) {
            getProxy().setOverride(key, value)
        }

        fun loadState(): Int = getProxy().loadState

        /**
         * Gives the string only for REMOTE values; CONDITION, FORCE_REMOTE and default values all
         * give null.
         */
        fun getOnlineParam(key: String): String? = get(key).takeIf { it.source == ValueSource.REMOTE }?.string

        fun removeOnParamsLoadedListener(listener: OnParamsLoadedListener) {
            paramLoadedListeners.unregister(listener)
        }

        fun addOnParamsLoadedListener(listener: OnParamsLoadedListener) {
            paramLoadedListeners.register(listener)
        }
    }
}
