/*
 * Ad display contract in which every member has a default, so implementers override only what they
 * support. By default it reports no ads, a zero banner height and does nothing.
 */
package com.ixtafen.sdkx

import android.app.Activity

interface AdsComponent {
    /*
    * 显示指定类型广告
    * type - 广告类型，参见 AdType
    * callback - 结果回调
    * */
    fun showAd(type: AdType, callback: ((AdResult) -> Unit)? = null) {}

    val bannerHeight: Int
        get() = 0

    //显示banner广告组件
    fun showBanner(height: Int) {
        // The default ignores the requested height and shows a banner through showAd with no
        // callback.
        showAd(AdType.BANNER)
    }

    fun hideBanner() {}

    fun showNative(params: NativeAdParams) {}

    fun hideNative() {}

    //查询某类型广告是否可显示
    fun hasAd(type: AdType): Boolean = false

    //禁用某类型广告
    fun disableAd(type: AdType?) {}

    //设置广告监听，用于接收广告生命周期回调通知
    fun setAdListener(adListener: AdListener) {}

    //显示调试组件
    fun showDebugger(activity: Activity) {}

    //跳过一次开屏广告
    fun skipSplashAdOnce() {}
}
