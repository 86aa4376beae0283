/*
 * Reads config values from sdkX's online params, which need no fetch here. initialize marks stage
 * 2, parses params_config, and notifies listeners and EwConfigSDK at once on the calling thread,
 * unlike the main-thread post in fetchSucceed.
 */
package com.ixtafen.config.platform

import android.app.Application

import app.config.value.ChainedConfigValue
import app.config.value.StaticConfigValue
import app.events.ListenerSet
import callback.OnParamsLoadedListener

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.sdkx.sdkX

internal class SdkxConfigSource : RemoteConfigSource() {

    override fun getCacheKey(): String = "sdkx_config_data"
    override fun getSourceName(): String = "sdkx"

    override fun initialize(application: Application, listener: ListenerSet) {
        super.initialize(application, listener)

        stage = 2
        loadParams()
        listener.dispatch { (it as OnParamsLoadedListener).run() }
        EwConfigSDK.onConfigLoaded()
    }

    /**
     * Every value is tagged REMOTE, so it can trigger A/B reporting in updateValue.
     */
    override fun fetchRemoteValue(key: String): ChainedConfigValue = StaticConfigValue(EwConfigSDK.ValueSource.REMOTE, sdkX.getOnlineParam(key))

}
