/*
 * Resolves a key without a cache. It tries a debug override first, then a non-blank platform
 * value, and otherwise builds a STATIC value holding the given default. The result is logged with
 * a label for its source, written back to the platform and reported to the debugger, in that
 * order, before it is returned.
 */
package com.ixtafen.config.core

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.debugger.ConfigDebugger
import app.logging3.AppLogger
import app.config.value.ConfigValueBase as ConfigValue
import app.config.value.StaticConfigValue

internal class DefaultConfigProxy(sourceType: Int) : ConfigProxy(sourceType) {

    override fun fetchConfig(key: String, default: String?): ConfigValue {
        // A platform value with a blank string is skipped, so the key falls through to STATIC with
        // the caller's default.
        val value = findDebugOverride(key)
            ?: platform.getConfigValue(key)?.takeIf { it.string.isNotBlank() }
            ?: StaticConfigValue(EwConfigSDK.ValueSource.STATIC, default)
        value.fallbackEnabled = true
        // fallbackEnabled is true only while the two hooks are read, and valueSource stays
        // FORCE_APP after this.
        value.valueSource = EwConfigSDK.ValueSource.FORCE_APP
        // Both hooks are currently unset
        EwConfigSDK.configProvider
        EwConfigSDK.loadListener
        value.fallbackEnabled = false
        // Logging is skipped when no logger is set, and the when has a label for every
        // ValueSource.
        AppLogger.logger?.log("$key=${value.string}", when (value.source) {
            EwConfigSDK.ValueSource.FORCE_APP -> "来源(Def):应用限制"
            EwConfigSDK.ValueSource.FORCE_ADB -> "来源(Def):adb命令设置"
            EwConfigSDK.ValueSource.STATIC -> "来源(Def):默认值"
            EwConfigSDK.ValueSource.STATIC_FOR_USE -> "来源(Def):默认使用值"
            EwConfigSDK.ValueSource.FORCE_DEBUG -> "来源(Def):控制台限制"
            EwConfigSDK.ValueSource.FORCE_REMOTE -> "来源(Def):服务器限制(${platform.getSourceName()})"
            EwConfigSDK.ValueSource.LOCAL_CONFIG -> "来源(Def):本地配置"
            EwConfigSDK.ValueSource.LOCAL_SAVED -> "来源(Def):本地记录"
            EwConfigSDK.ValueSource.REMOTE -> "来源(Def):服务器(${platform.getSourceName()})"
            EwConfigSDK.ValueSource.CONDITION -> "来源(Def):服务器条件匹配(${platform.getSourceName()})"
        })
        platform.updateValue(key, value, true)
        // The debugger receives the same object that is returned to the caller.
        ConfigDebugger.updateItem(key, value)
        return value
    }
}
