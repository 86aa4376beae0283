/*
 * Exposes global ads and SDK components, using injected instances when present and empty default
 * implementations otherwise.
 */
package com.ixtafen.sdkx

private var injectedAds: AdsComponent? = null
private var injectedSdkX: SdkXComponent? = null

/**
 * 获取广告组件
 */
val ads: AdsComponent by lazy {
    // Evaluated once, so an injection made after the first access to ads is never picked up.
    injectedAds ?: object : AdsComponent {}
}

/**
 * 获取SDK组件
 */
val sdkX: SdkXComponent by lazy {
    injectedSdkX ?: object : SdkXComponent {}
}

/**
 * 注入广告组件
 */
@InternalApi
fun injectAdsComponent(adsComponent: AdsComponent) {
    injectedAds = adsComponent
}

/**
 * 注入SDK组件
 */
@InternalApi
fun injectSdkXComponent(sdkXComponent: SdkXComponent) {
    injectedSdkX = sdkXComponent
}
