/*
 * Base Application that, when the process starts, reads settings from subclass hooks into shared
 * companion fields. It then configures the ad SDK, Umeng and Adjust, and calls
 * Initializer.initialize() last. Subclasses must implement isDebug() and may override the getters,
 * which default to string resources. Adjust sessions are fed by a lifecycle callback that onCreate
 * registers.
 */
package com.zaldelia.lib.ixtafen

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import androidx.multidex.MultiDex
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.ew.sdk.BaseApplication
import com.ew.sdk.SDKAgent
import com.zaldelia.lib.ixtafen.startup.Initializer
import com.umeng.commonsdk.UMConfigure

abstract class IxtafenApplication : BaseApplication() {

    companion object {

        private val handler = Handler()

        /**
         * Set only in onCreate from isDebug(), so it reads false until then.
         */
        var debug: Boolean = false
            private set
        var analyticsEnabled: Boolean = true
            private set
        /**
         * Assigned first in onCreate; reading it before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var APPCONTEXT: Context

    }

    override fun onCreate() {
        super.onCreate()
        APPCONTEXT = this
        // The subclass hooks are read once here, so later changes to what they return are not
        // seen.
        debug = isDebug()
        analyticsEnabled = isAnalyticsEnabled()

        // you can set it to true to enable log
        SDKAgent.setDebug(debug)
        // don't show the policy automatically
        SDKAgent.autoShowPolicy(false)
        // show transparent bar
        SDKAgent.setTransparentNavBar(true)
        SDKAgent.setHomeShowInterstitial(false)
        // set the Unity ZoneId
        SDKAgent.setUnityZoneId(getUnityZoneId())
        // skip the version check
        SDKAgent.setVersionCheckEnable(false)

        UMConfigure.init(
            this,
            getUmengKey(),
            getStoreChannel(),
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )

        // Adjust
        val environment = "production"
        val config = AdjustConfig(
            this, getAdjustToken(),
            environment
        )
        Adjust.onCreate(config)
        // Registration comes after Adjust.onCreate, so each pause or resume it forwards reaches
        // Adjust after it has its config.
        registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())

        // Runs last, after every SDK above is configured and APPCONTEXT is set.
        Initializer.initialize()
    }

    open fun getStoreChannel(): String {
        return getString(R.string.store_channel)
    }

    open fun getUmengKey(): String {
        return getString(R.string.umeng_sdk_key)
    }

    open fun getUnityZoneId(): String {
        return getString(R.string.unity_zone_id)
    }

    open fun getAdjustToken(): String {
        return getString(R.string.adjust_token)
    }

    /**
     * The only abstract member; its result also turns SDKAgent logging on or off.
     */
    abstract fun isDebug(): Boolean

    open fun isAnalyticsEnabled(): Boolean {
        return true
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so secondary dex files can be loaded by the time
        // the SDK classes are touched.
        MultiDex.install(this)
    }

    /**
     * Forwards only pause and resume to Adjust; the other lifecycle events do nothing.
     */
    private class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }
    }

}
