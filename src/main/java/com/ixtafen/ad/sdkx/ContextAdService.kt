package com.ixtafen.ad.sdkx

import android.content.Context

import com.ixtafen.ad.base.SplashAdBase

/**
 * The splash holder for sdkx: sdkx loads and reloads its own splash, so loadAd has nothing to do;
 * SdkxAdPlatform feeds the sdkx splash events into the base counting and logging.
 */
internal class ContextAdService(context: Context) : SplashAdBase(context) {

    override fun loadAd() {
    }
}
