/*
 * Ad lifecycle callbacks: only shown, clicked, closed and rewarded must be implemented, and the
 * rest default to no-ops.
 */
package com.ixtafen.sdkx

interface AdListener{
    fun onAdRequest(ad: Ad) {}
    fun onAdLoaded(ad: Ad) {}
    fun onAdShown(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onAdClosed(ad: Ad)
    fun onAdRewarded(ad: Ad)
    fun onAdRevenue(ad: Ad) {}
    fun onAdFailedToShow(ad: Ad, e: Exception) {}
    fun onAdFailedToLoad(ad: Ad, e: Exception) {}//广告加载失败
}
