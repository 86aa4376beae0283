/*
 * Loads values from Firebase Remote Config. initialize sets stage 1, then fetches and activates
 * the remote config asynchronously. After that it parses params_config, moves to stage 2, and
 * notifies listeners and EwConfigSDK on the main thread. Individual keys are then read straight
 * from the activated Firebase values.
 */
package com.ixtafen.config.platform

import android.app.Application

import app.config.value.ChainedConfigValue
import app.config.value.RemoteConfigValue
import app.events.ListenerSet
import callback.OnParamsLoadedListener
import app.logging3.AppLogger
import app.versioning.MainThreadHandler

import com.ixtafen.config.EwConfigSDK
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

internal class FirebaseConfigSource : RemoteConfigSource() {

    override fun getCacheKey() = "firebase_config_data"

    override fun initialize(application: Application, listener: ListenerSet) {
        super.initialize(application, listener)
        stage = 1
        AppLogger.log("initialize Firebase Remote Config")

        val config = FirebaseRemoteConfig.getInstance()
        val settings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3_600)
                .build()
        config.setConfigSettingsAsync(settings)
        // Only success callbacks are attached, so if fetch or activate fails the stage stays 1 and
        // no listener is notified.
        config.fetch().addOnSuccessListener {
            config.activate().addOnSuccessListener {
                loadParams()
                stage = 2
                AppLogger.log("firebase初始化成功!")
                MainThreadHandler.postOnMain {
                    AppLogger.log("onParamsLoaded")
                    listener.dispatch { (it as OnParamsLoadedListener).run() }
                    EwConfigSDK.onConfigLoaded()
                }
            }
        }
    }

    override fun fetchRemoteValue(key: String): ChainedConfigValue {
        val config = FirebaseRemoteConfig.getInstance()
        val value: FirebaseRemoteConfigValue = config.getValue(key)
        // Always returns a value wrapper; null is never returned here.
        return RemoteConfigValue(value)
    }

    override fun getSourceName() = "firebase"

}
