/*
 * Resolves a config value for each key by weighing the locally saved value, a debug override, the
 * platform's remote value, packaged defaults and the caller's default, and persists saveable
 * results. Saved values live as one JSON object in SharedPreferences under the platform's cache
 * key. That object is mirrored into an in-memory string map at construction, and setOverride
 * updates both. fetchConfig reports each resolved value to the logger, the platform and
 * ConfigDebugger, and the value it returns is what the caller uses.
 */
package com.ixtafen.config.core

import android.app.Application
import android.content.SharedPreferences
import androidx.core.content.edit
import app.config.value.ChainedConfigValue
import app.config.value.ConfigValueBase
import app.config.value.StaticConfigValue
import app.events.ListenerSet
import app.logging3.AppLogger
import app.prefs.SharedPrefs
import app.versioning.LibVersionTracker
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.debugger.ConfigDebugger
import org.json.JSONObject

/**
 * Each remote source maps to an integer from 1 to 4 for ConfigProxy; the when is exhaustive, so a
 * new source must get its own code here.
 */
internal class SharedPrefsConfigCache(application: Application, source: EwConfigSDK.RemoteSource, listener: ListenerSet) : ConfigProxy(
    when (source) {
        EwConfigSDK.RemoteSource.FIREBASE -> 1
        EwConfigSDK.RemoteSource.UMENG -> 2
        EwConfigSDK.RemoteSource.YIFAN -> 3
        EwConfigSDK.RemoteSource.SDKX -> 4
    }
) {

    private val cache = HashMap<String, String>()
    private val prefs: SharedPreferences = SharedPrefs.getPrefs("ew_analytics")!!
    // Migration example: on a library version below 42 with the new key missing or holding "{}"
    // (length 2), a legacy "config_data" string such as {"a":"1"} is read and copied to the new
    // key. Malformed JSON in either place yields an empty object.
    private val json = run {
        var value = prefs.getString(platform.getCacheKey(), "{}") ?: "{}"
        // older versions kept the values under "config_data"
        if (LibVersionTracker.libCurrentVersion < 42 && value.length == 2) {
            value = prefs.getString("config_data", "{}") ?: "{}"
            if (value.length > 2) {
                prefs.edit {
                    putString(platform.getCacheKey(), value)
                }
            }
        }
        try {
            JSONObject(value)
        } catch (e: Exception) {
            JSONObject()
        }
    }
    // saving and pendingKeys together make a setOverride call that arrives mid-save defer its key
    // instead of writing concurrently.
    private var saving = false
    private val pendingKeys = HashSet<String>()

    // Runs after the json initializer above, so the map is filled before the platform starts.
    // optString stores non-string JSON values by their string form.
    init {
        for (key in json.keys()) {
            val v = json.optString(key)
            cache[key] = v
        }
        platform.initialize(application, listener)
    }

    override fun fetchConfig(key: String, defaultValue: String?): ConfigValueBase {
        val normalLog = AppLogger.logger
        normalLog?.log("开始获取参数[$key]")
        val dbValue = getCachedValue(key)?.let { StaticConfigValue(EwConfigSDK.ValueSource.LOCAL_SAVED, it) }
        // A debug override takes precedence; otherwise a platform value is accepted only when its
        // string is not blank.
        var sdkValue: ChainedConfigValue? = findDebugOverride(key)
        if (sdkValue == null) {
            val value = platform.getConfigValue(key)
            if (value != null && value.string.isNotBlank()) {
                sdkValue = value
            }
        }
        // Values sourced at FORCE_ADB or above skip this whole block and are returned unchanged
        // and unsaved.
        if (sdkValue == null || sdkValue.source.value < EwConfigSDK.ValueSource.FORCE_ADB.value) {
            // No saved value: the sdk value is used if present, else the packaged default as
            // LOCAL_CONFIG, else the caller's default as STATIC, which may be null.
            if(dbValue == null) {
                var value = sdkValue
                if (value == null) {
                    val configValue = DefaultConfigLoader.configValues[key]
                    value = configValue?.let { StaticConfigValue(EwConfigSDK.ValueSource.LOCAL_CONFIG, configValue) }
                        ?: StaticConfigValue(EwConfigSDK.ValueSource.STATIC, defaultValue)
                }
                // The value is marked FORCE_APP, with fallbackEnabled set on and then off around
                // the change, and is replaced by detachFallback() when that returns non-null.
                if (platform.getParamFlag(key) != true || sdkValue == null) {
                    value.apply {
                        fallbackEnabled = true
                        valueSource = EwConfigSDK.ValueSource.FORCE_APP
                        EwConfigSDK.loadListener
                        EwConfigSDK.configProvider
                        fallbackEnabled = false
                    }
                    value = value.detachFallback() ?: value
                }
                sdkValue = value
                // Saving here means the next call for this key finds a saved value and takes the
                // branch below.
                if (sdkValue.source.saveAble && sdkValue.string.isNotEmpty()) {
                    setOverride(key, sdkValue.string)
                }
            } else if (sdkValue != null){
                // With both values present, the param flag only matters when the sdk value is at
                // least REMOTE and differs. Example: saved "a", remote "b", flag false returns "a"
                // as FORCE_REMOTE; flag true saves "b" and returns it as FORCE_REMOTE.
                if (sdkValue.source.value >= EwConfigSDK.ValueSource.REMOTE.value
                    && dbValue.string != sdkValue.string) {
                    when (platform.getParamFlag(key)) {
                        false -> {
                            dbValue.setSource(EwConfigSDK.ValueSource.FORCE_REMOTE)
                            sdkValue = dbValue
                        }
                        true -> {
                            EwConfigSDK.loadListener
                            EwConfigSDK.configProvider
                            if (sdkValue.source.saveAble) {
                                setOverride(key, sdkValue.string)
                            }
                            sdkValue = StaticConfigValue(EwConfigSDK.ValueSource.FORCE_REMOTE, sdkValue.string)
                        }
                        else -> {
                            sdkValue.apply {
                                fallbackEnabled = true
                                valueSource = EwConfigSDK.ValueSource.FORCE_APP
                                EwConfigSDK.loadListener
                                EwConfigSDK.configProvider
                                fallbackEnabled = false
                            }
                            sdkValue = sdkValue.detachFallback() ?: sdkValue
                            if (sdkValue.string != dbValue.string && sdkValue.source.saveAble) {
                                setOverride(key, sdkValue.string)
                            }
                        }
                    }

                }else if (sdkValue.source.saveAble) {
                    setOverride(key, sdkValue.string)
                }
            } else {
                // No sdk value, so the saved value is returned with its LOCAL_SAVED source.
                sdkValue = dbValue
            }
        }

        // sdkValue is non-null here: every branch of the block above assigns it, and skipping the
        // block requires it to be non-null.
        AppLogger.logger?.log("$key=${sdkValue!!.string}",
                when (sdkValue.source) {
                    EwConfigSDK.ValueSource.STATIC -> "来源:默认值"
                    EwConfigSDK.ValueSource.STATIC_FOR_USE -> "来源:默认使用值"
                    EwConfigSDK.ValueSource.LOCAL_CONFIG -> "来源:本地配置"
                    EwConfigSDK.ValueSource.LOCAL_SAVED -> "来源:本地记录"
                    EwConfigSDK.ValueSource.REMOTE -> "来源:服务器(${platform.getSourceName()})"
                    EwConfigSDK.ValueSource.CONDITION -> "来源:服务器条件匹配(${platform.getSourceName()})"
                    EwConfigSDK.ValueSource.FORCE_ADB -> "来源:adb命令设置"
                    EwConfigSDK.ValueSource.FORCE_APP -> "来源:应用限制"
                    EwConfigSDK.ValueSource.FORCE_REMOTE -> "来源:服务器限制(${platform.getSourceName()})"
                    EwConfigSDK.ValueSource.FORCE_DEBUG -> "来源:控制台限制"
                })
        // The last argument is true only when no saved value existed before this call.
        platform.updateValue(key, sdkValue!!, dbValue == null)
        ConfigDebugger.updateItem(key, sdkValue!!)
        return sdkValue!!
    }

    fun getCachedValue(key: String): String? {
        return cache[key]
    }

    // The cache is updated at once, so getCachedValue sees the new value even when the write is
    // deferred.
    override fun setOverride(key: String, value: String) {
        cache[key] = value
        // keys changed while a save is running are written with the next save
        if (saving) {
            pendingKeys += key
            return
        }
        saving = true
        try {
            if (pendingKeys.isNotEmpty()) {
                // The pending set is copied and cleared before iterating, so keys added during the
                // flush are kept for a later save.
                val k = HashSet(pendingKeys)
                pendingKeys.clear()
                k.forEach {
                    cache[it]?.let { v ->
                        json.put(it, v)
                    }
                }
            }
            json.put(key, value)
            // The whole JSON object is rewritten under the cache key on every save.
            prefs.edit {
                putString(platform.getCacheKey(), json.toString())
            }
        } catch (e: Exception) {

        }
        // Reset after the try, so a failed write does not leave later calls stuck as pending.
        saving = false
    }

}
