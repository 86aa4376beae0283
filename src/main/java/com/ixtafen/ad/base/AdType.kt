package com.ixtafen.ad.base

/**
 * App-side ad type; [value] is the "ad_type" string logged with ad events.
 */
enum class AdType(val value: String) {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    SPLASH("splash"),
    VIDEO("video"),
    NATIVE("native")
}
