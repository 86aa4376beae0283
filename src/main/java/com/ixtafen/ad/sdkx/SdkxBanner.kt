/*
 * Drives the sdkx banner through the base banner hooks and keeps a shared flag that records
 * whether it is showing. SdkxAdPlatform reads this flag to count banner impressions when a load
 * arrives.
 */
package com.ixtafen.ad.sdkx

import android.app.Activity
import android.view.ViewGroup

import com.ixtafen.ad.base.BannerAdBase
import com.ixtafen.sdkx.ads

import app.adlog.AdLog

internal class SdkxBanner(activity: Activity) : BannerAdBase(activity) {

    companion object {

        var isBannerShowing = false
            private set
    }

    override fun removeBanner(adContent: ViewGroup?) {
        AdLog.INSTANCE.currentLogger?.info("隐藏banner")
        ads.hideBanner()
        isBannerShowing = false
    }

    override fun loadBanner(adContent: ViewGroup?, gravity: Int) {
        AdLog.INSTANCE.currentLogger?.info("展示banner")
        // The flag is set before showBanner, so a load that arrives during or after the call
        // counts as a shown impression.
        isBannerShowing = true
        ads.showBanner(gravity)
    }

    override fun requestAd() {
        AdLog.INSTANCE.currentLogger?.info("隐藏(销毁)banner")
        ads.hideBanner()
        isBannerShowing = false
    }

    override fun reloadAd() {
    }
}
