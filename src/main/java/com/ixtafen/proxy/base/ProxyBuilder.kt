package com.ixtafen.proxy.base

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK

/**
 * 代理构建者
 */
class ProxyBuilder internal constructor(
        private val proxy: SdkProxy
) {
    /**
     * 采用[重置]策略<br/>
     * 构建前调用，调用后，当前[代理构建者]的设置将被重置，
     * 后续调用[start]时将启用一套崭新的设置。<br/>
     */
    fun reset(): ProxyBuilder {
        // Settings already applied are discarded, so call this before the other setters; values
        // set earlier are lost.
        proxy.reset()
        // Each setter returns this builder so calls can be chained.
        return this
    }

    /**
     * Ends the building step; the setters follow it and [start] ends the chain.
     */
    fun build(): ProxyBuilder {
        return this
    }

    /**
     * 设置远程配置数据来源
     */
    fun setConfigSource(remoteSource: EwConfigSDK.RemoteSource): ProxyBuilder {
        proxy.setRemoteSource(remoteSource)
        return this
    }

    /**
     * 采用[启动]策略<br/>
     * 构建结束后，调用即触发构建过程并管理初始化事宜<br/>
     */
    fun start() {
        // Ends the chain: it returns nothing, so no setter can follow it.
        proxy.start()
    }

    /**
     * 设置事件数据需要发送的第三方平台。
     */
    fun setEventSource(vararg platforms: EwEventSDK.EventPlatform): ProxyBuilder {
        proxy.setPlatforms(*platforms)
        return this
    }

    /**
     * 设置版本信息获取回调方法<br/>
     * ## 方法解释
     * 传入两个Int型参数，第一个为旧版本号，第二个为最新版本号。<br/>
     */
    fun setVersionInfoCallback(onInvokeVersionInfo: Function2<Int, Int, Any?>): ProxyBuilder {
        proxy.setVersionInfoCallback(onInvokeVersionInfo)
        return this
    }

    /**
     * Sets the callback told, once the SDKs are up, whether the app is debuggable and which
     * channel it ships for.
     */
    fun setChannelCallback(onChannel: (flag: Boolean, channel: String) -> Unit): ProxyBuilder {
        proxy.setChannelCallback(onChannel)
        return this
    }
}
