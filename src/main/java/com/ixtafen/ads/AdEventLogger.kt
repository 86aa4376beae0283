/*
 * Wraps another AdListener: for each ad event it first passes the event on through WrapAdListener,
 * then writes one log line describing the ad. Load and show failures go to the error log with the
 * exception message, and all other events go to the info log.
 */
package com.ixtafen.ads

import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.WrapAdListener

/**
 *
 * 广告事件打印
 *
 */
internal open class AdEventLogger(adListener: AdListener): WrapAdListener(adListener) {

    /**
     * A null or non-positive revenue leaves the revenue part empty, so an ad with revenue 0.0 ends
     * with "network:X " while 0.5 ends with "network:X revenue:0.5".
     */
    private fun describeAd(ad: Ad): String {
        val revenue = ad.revenue?.value ?: 0.0
        val revenueStr = if (revenue > 0.0) "revenue:$revenue" else ""
        return "unitId:${ad.adUnitId} type:${"${ad.type}".lowercase()} " +
                "network:${ad.networkName} $revenueStr"
    }

    override fun onAdClicked(ad: Ad) {
        super.onAdClicked(ad)
        logInfo("onAdClicked ${describeAd(ad)}")
    }

    override fun onAdClosed(ad: Ad) {
        super.onAdClosed(ad)
        logInfo("onAdClosed ${describeAd(ad)}")
    }

    override fun onAdFailedToLoad(ad: Ad, e: Exception) {
        super.onAdFailedToLoad(ad, e)
        logError("onAdFailedToLoad ${describeAd(ad)} msg:${e.message}")
    }

    override fun onAdFailedToShow(ad: Ad, e: Exception) {
        super.onAdFailedToShow(ad, e)
        logError("onAdFailedToShow ${describeAd(ad)} msg:${e.message}")
    }

    override fun onAdLoaded(ad: Ad) {
        super.onAdLoaded(ad)
        logInfo("onAdLoaded ${describeAd(ad)}")
    }

    override fun onAdRequest(ad: Ad) {
        super.onAdRequest(ad)
        logInfo("onAdRequest ${describeAd(ad)}")
    }

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        logInfo("onAdRevenue ${describeAd(ad)}")
    }

    override fun onAdRewarded(ad: Ad) {
        super.onAdRewarded(ad)
        logInfo("onAdRewarded ${describeAd(ad)}")
    }

    override fun onAdShown(ad: Ad) {
        super.onAdShown(ad)
        logInfo("onAdShown ${describeAd(ad)}")
    }
}
