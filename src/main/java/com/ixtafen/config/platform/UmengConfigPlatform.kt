/*
 * Connects the Umeng remote config SDK to RemoteConfigSource. Values are read by name from the SDK
 * singleton and wrapped as remote-sourced static values. Initialization turns off automatic
 * updating, records the SDK version for the debugger and sets stage to 1. It then registers a
 * listener that activates each completed fetch, and only reports success once activation finishes.
 */
package com.ixtafen.config.platform

import android.app.Application
import app.config.value.ChainedConfigValue
import app.config.value.StaticConfigValue
import app.events.ListenerSet
import app.logging3.AppLogger
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.debugger.ConfigDebugger
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener

internal class UmengConfigPlatform : RemoteConfigSource() {
    override fun getCacheKey() = "umeng_config_data"

    override fun getSourceName() = "umeng"

    override fun fetchRemoteValue(name: String): ChainedConfigValue? {
        // Yields null when either the SDK instance or the named value is null, so callers get null
        // instead of an empty wrapper.
        return UMRemoteConfig.getInstance()?.getConfigValue(name)?.let {
            StaticConfigValue(EwConfigSDK.ValueSource.REMOTE, it)
        }
    }

    override fun initialize(application: Application, fetchListener: ListenerSet) {
        super.initialize(application, fetchListener)
        AppLogger.log("initialize Umeng Remote Config")

        val config = UMRemoteConfig.getInstance()
        config.setConfigSettings(RemoteConfigSettings.Builder()
                .setAutoUpdateModeEnabled(false)
                .build())
        ConfigDebugger.appendUmengVersion()
        stage = 1


        config.setOnNewConfigfecthed(object : OnConfigStatusChangedListener {
            // Fetched values only take effect after being activated
            override fun onFetchComplete() {
                config.activeFetchConfig()
            }

            override fun onActiveComplete() {
                AppLogger.log("Umeng Remote Config fetch success")
                // Reached only after activation, so anything notified here reads the newly active
                // values.
                fetchSucceed(true)
            }
        })
    }
}
