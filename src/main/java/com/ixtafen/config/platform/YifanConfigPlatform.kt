/*
 * Connects the Yifan remote config SDK to RemoteConfigSource in the same shape as the Umeng
 * source. Lookups return the SDK value by name as a remote-sourced static value, or null.
 * Initialization disables automatic updates, records the SDK version for the debugger and sets
 * stage to 1. Its listener activates each finished fetch and calls fetchSucceed(true) only when
 * activation completes.
 */
package com.ixtafen.config.platform

import android.app.Application
import app.config.value.ChainedConfigValue
import app.config.value.StaticConfigValue
import app.events.ListenerSet
import app.logging3.AppLogger
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.debugger.ConfigDebugger
import com.fineboost.sdk.cconfig.RemoteConfigSettings
import com.fineboost.sdk.cconfig.YFRemoteConfig
import com.fineboost.sdk.cconfig.listener.ConfigStatusChangedListener

internal class YifanConfigPlatform : RemoteConfigSource() {
    override fun getCacheKey() = "yifan_config_data"

    override fun getSourceName() = "yifan"

    override fun fetchRemoteValue(name: String): ChainedConfigValue? {
        // Null from getInstance or getConfigValue short-circuits to a null result.
        return YFRemoteConfig.getInstance()?.getConfigValue(name)?.let {
            StaticConfigValue(EwConfigSDK.ValueSource.REMOTE, it)
        }
    }

    override fun initialize(application: Application, fetchListener: ListenerSet) {
        super.initialize(application, fetchListener)
        AppLogger.log("initialize Yifan Remote Config")

        val config = YFRemoteConfig.getInstance()
        config.setConfigSettings(RemoteConfigSettings.Builder()
                .setAutoUpdateModeEnabled(false)
                .build())
        ConfigDebugger.appendYifanVersion()
        stage = 1

        config.setOnNewConfigfecthed(object : ConfigStatusChangedListener {
            // Fetched values only take effect after being activated
            override fun onFetchComplete() {
                config.activeFetchConfig()
            }

            override fun onActiveComplete() {
                AppLogger.log("Yifan Remote Config fetch success")
                // Success is reported after activation, not after the fetch.
                fetchSucceed(true)
            }
        })
    }
}
