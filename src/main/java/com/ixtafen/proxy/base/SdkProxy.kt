package com.ixtafen.proxy.base

import android.app.Application
import android.content.pm.ApplicationInfo
import app.versioning.VersionTracker
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool

/**
 * 代理：按 [ProxyBuilder] 的设置依次启动状态池、统计 SDK 与在线参数 SDK。
 */
class SdkProxy(private val application: Application) {
    private var platforms: Array<EwEventSDK.EventPlatform> = arrayOf(EwEventSDK.firebasePlatform)
    private var remoteSource: EwConfigSDK.RemoteSource = EwConfigSDK.firebaseSource
    private var versionInfoCallback: Function2<Int, Int, Any?>? = null
    private var channelCallback: ((Boolean, String) -> Unit)? = null

    fun createBuilder(): ProxyBuilder = ProxyBuilder(this)

    internal fun reset() {
        platforms = arrayOf(EwEventSDK.firebasePlatform)
        remoteSource = EwConfigSDK.firebaseSource
        versionInfoCallback = null
        channelCallback = null
    }

    internal fun setRemoteSource(remoteSource: EwConfigSDK.RemoteSource) {
        this.remoteSource = remoteSource
    }

    internal fun setPlatforms(vararg platforms: EwEventSDK.EventPlatform) {
        this.platforms = arrayOf(*platforms)
    }

    internal fun setVersionInfoCallback(onInvokeVersionInfo: Function2<Int, Int, Any?>) {
        versionInfoCallback = onInvokeVersionInfo
    }

    internal fun setChannelCallback(onChannel: (Boolean, String) -> Unit) {
        channelCallback = onChannel
    }

    /**
     * The pool comes first (the SDKs read and write it), then events, then config; the callbacks
     * run last, with the versions VersionTracker found and the channel of ewconfig.properties
     * (empty when the app ships none).
     */
    internal fun start() {
        StatePool.init(application)
        EwEventSDK.initialize(application, platforms, false)
        EwConfigSDK.init(application, remoteSource)
        versionInfoCallback?.invoke(VersionTracker.lastVersion, VersionTracker.currentVersion)
        val debuggable = (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        channelCallback?.invoke(debuggable, VersionTracker.channel ?: "")
    }
}
