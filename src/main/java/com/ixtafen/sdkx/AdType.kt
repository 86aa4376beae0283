/*
 * The kinds of ad the SDK layer can show or report.
 */
package com.ixtafen.sdkx

//广告类型
enum class AdType {
    SPLASH, BANNER, INTERSTITIAL, NATIVE, VIDEO, OTHER
}
