/*
 * Defines the contract each config backend implements: a cache key, value lookup, param flags, a
 * source name and a value-update hook. It also carries a load stage and shared reporting of A/B
 * user properties. initialize must run before reportAbTestProperty does anything, because
 * reporting needs the application that initialize stores.
 */
package com.ixtafen.config.platform

import android.app.Application

import app.config.value.ChainedConfigValue
import app.config.value.ConfigValueBase
import app.events.ListenerSet
import app.versioning.RemoteConfigAvailability

import com.ixtafen.event.EwEventSDK

internal abstract class ConfigSource {
    abstract fun getCacheKey(): String
    abstract fun updateValue(key: String, value: ConfigValueBase, force: Boolean)
    abstract fun getConfigValue(key: String):ChainedConfigValue?
    abstract fun getParamFlag(key: String): Boolean?
    abstract fun getSourceName(): String
    private var application: Application? = null
    var stage = 3

    open fun initialize(application: Application, listener: ListenerSet) {
        this.application = application
    }

    protected fun reportAbTestProperty(propertyName:String, propertyValue:String, appendAbTest: Boolean, multi: String?) {
        val app = application ?: return
        if (RemoteConfigAvailability.isBaseAvailable) {
            // User properties are written only when the value differs from the one already set, so
            // repeated reports of the same value are skipped. An empty multi string skips
            // abtest_multi.
            if (propertyValue != EwEventSDK.getUserProperty(propertyName)) {
                EwEventSDK.setStringUserProperty(app, propertyName, propertyValue)
                if (appendAbTest) {
                    EwEventSDK.eventPlatform.setUserProperty(app, "abtest", propertyValue)
                }
                if (!multi.isNullOrEmpty()) {
                    EwEventSDK.eventPlatform.setUserProperty(app, "abtest_multi", multi)
                }
            }
        }
    }
}
