/*
 * A base interstitial with no-op load and reset hooks; SdkxAdPlatform forwards sdkx interstitial
 * events to it.
 */
package com.ixtafen.ad.sdkx

import androidx.fragment.app.FragmentActivity

import com.ixtafen.ad.base.InterstitialAdBase

internal class SdkxInterstitial(activity: FragmentActivity) : InterstitialAdBase(activity) {

    override fun loadInterstitial(activity: FragmentActivity) {
    }

    override fun resetState() {
    }
}
