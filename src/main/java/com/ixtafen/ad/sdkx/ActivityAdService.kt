package com.ixtafen.ad.sdkx

import android.app.Activity

import com.ixtafen.ad.base.VideoAdBase

/**
 * The rewarded-video holder for sdkx: sdkx loads and reloads its own ads, so loadAd has nothing to
 * do; SdkxAdPlatform feeds the sdkx video events into the base counting and logging.
 */
internal class ActivityAdService(activity: Activity) : VideoAdBase(activity) {

    override fun loadAd() {
    }
}
