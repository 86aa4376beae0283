/*
 * Base for per-source proxies that turn a raw lookup into typed values. The constructor maps a
 * source code to a platform. When the requested platform is unavailable, it falls back to code 6
 * and an EmptyConfigSource. Subclasses implement fetchConfig, and each typed getter calls it with
 * the default as a string. A getter returns the caller's default when the result is STATIC or when
 * its conversion throws. The companion looks for debug overrides in the debugger pool first and
 * then in a system property.
 */
package com.ixtafen.config.core

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.debugger.ConfigDebugger
import com.ixtafen.config.platform.ConfigSource
import com.ixtafen.config.platform.EmptyConfigSource
import com.ixtafen.config.platform.FirebaseConfigSource
import com.ixtafen.config.platform.SdkxConfigSource
import com.ixtafen.config.platform.UmengConfigPlatform
import com.ixtafen.config.platform.YifanConfigPlatform
import app.debugger.DebuggerRegistry
import app.config.value.ChainedConfigValue
import app.config.value.ConfigValueBase as ConfigValue
import app.config.value.StaticConfigValue
import app.versioning.RemoteConfigAvailability
import app.versioning.SystemPropertyReader

internal abstract class ConfigProxy(
    sourceType: Int
) {
    // 1 = Firebase, 2 = Umeng, 3 = Yifan, 4 = SDKX; an unavailable platform falls back to 6
    val sourceType: Int = when {
        sourceType == 1 && !RemoteConfigAvailability.isFirebaseAvailable -> 6
        sourceType == 2 && !RemoteConfigAvailability.isUmengAvailable -> 6
        sourceType == 3 && !RemoteConfigAvailability.isYifanAvailable -> 6
        sourceType == 4 && !RemoteConfigAvailability.isSdkxAvailable -> 6
        else -> sourceType
    }

    /**
     * Built from the resolved code, so code 6, or any other code outside 1 to 4, gets an
     * EmptyConfigSource.
     */
    protected val platform: ConfigSource = when (this.sourceType) {
        1 -> FirebaseConfigSource()
        2 -> UmengConfigPlatform()
        3 -> YifanConfigPlatform()
        4 -> SdkxConfigSource()
        else -> EmptyConfigSource()
    }

    /**
     * default is the caller's typed default as a string, or null when called from
     * RemoteSource.get.
     */
    abstract fun fetchConfig(key: String, default: String?): ConfigValue

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun setOverride(key: String, value: String) {
    }

    /**
     * Read from the platform on every access rather than cached.
     */
    val loadState: Int get() = platform.stage

    fun getString(key: String, default: String): String {
        val value = fetchConfig(key, default)
        // STATIC means neither an override nor a platform value was found, so the default is
        // returned without converting the value.
        return if (value.source == EwConfigSDK.ValueSource.STATIC) {
            default
        } else {
            try {
                value.string
            } catch (e: Exception) {
                default
            }
        }
    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        // The default is passed as text so a STATIC value built from it holds it, but the STATIC
        // branch returns the typed default itself.
        return with(fetchConfig(key, default.toString())) {
            if (source == EwConfigSDK.ValueSource.STATIC) default else try {
                boolean
            } catch (e: Exception) {
                default
            }
        }
    }

    fun getInt(key: String, default: Int): Int {
        return with(fetchConfig(key, default.toString())) {
            // For example, with default 5 and a stored value whose int conversion throws, 5 is
            // returned.
            if (source == EwConfigSDK.ValueSource.STATIC) default else try {
                int
            } catch (e: Exception) {
                default
            }
        }
    }

    fun getLong(key: String, default: Long): Long {
        return with(fetchConfig(key, default.toString())) {
            if (source == EwConfigSDK.ValueSource.STATIC) default else try {
                long
            } catch (e: Exception) {
                default
            }
        }
    }

    fun getFloat(key: String, default: Float): Float {
        return with(fetchConfig(key, default.toString())) {
            if (source == EwConfigSDK.ValueSource.STATIC) default else try {
                float
            } catch (e: Exception) {
                default
            }
        }
    }

    fun getDouble(key: String, default: Double): Double {
        return with(fetchConfig(key, default.toString())) {
            if (source == EwConfigSDK.ValueSource.STATIC) default else try {
                double
            } catch (e: Exception) {
                default
            }
        }
    }

    companion object {
        /**
         * No shared params source is configured, so each source reads params_config and bound
         * properties from itself.
         */
        val paramConfigSource: ConfigSource = EmptyConfigSource()

        /**
         * Read once when the companion is first used, so a later change to the property does not
         * turn ADB overrides on or off.
         */
        @JvmStatic
        val debugEnabled = SystemPropertyReader.getBoolean("debug.ewanalytics.config")

        /**
         * A debugger-panel value wins over an ADB property: with both set for key "x", the pool
         * entry "config_x" comes back as FORCE_DEBUG. Returns null when neither gives a non-blank
         * string.
         */
        fun findDebugOverride(key: String): ChainedConfigValue? {
            if (ConfigDebugger.isSwitchEnabled) {
                val poolValue = DebuggerRegistry.pool.getValue("config_$key", true).getString()
                if (!poolValue.isNullOrBlank()) {
                    return StaticConfigValue(EwConfigSDK.ValueSource.FORCE_DEBUG, poolValue)
                }
            }
            if (debugEnabled) {
                // A blank property value counts as unset.
                val systemValue = SystemPropertyReader.getSystemProperty("debug.ewanalytics.config.$key")?.takeIf(String::isNotBlank)
                if (systemValue != null) {
                    return StaticConfigValue(EwConfigSDK.ValueSource.FORCE_ADB, systemValue)
                }
            }
            return null
        }
    }
}
