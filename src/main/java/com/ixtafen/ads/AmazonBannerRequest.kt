/*
 * Requests an Amazon bid for a banner or leaderboard slot, then hands the outcome to the current
 * MAX banner view and loads that view.
 */
package com.ixtafen.ads

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAdFormat

/**
 * 亚马逊横幅广告请求
 */
internal class AmazonBannerRequest(slotId: String, leader: Boolean) {

    /**
     * Width and height come from the MAX leaderboard format when leader is true, otherwise from
     * the banner format, so the bid matches the size MAX will fill.
     */
    private val adSize = if (leader) {
        MaxAdFormat.LEADER
    } else {
        MaxAdFormat.BANNER
    }.run {
        DTBAdSize(size.width, size.height, slotId)
    }

    fun loadBanner(bannerAd: BannerAdController) {
        val loader = DTBAdRequest()
        loader.setSizes(adSize)
        loader.loadAd(AmazonBidCallback(bannerAd))
    }


    /**
     * Both outcomes attach their result under a local extra key and then load the MAX view, so the
     * banner loads even without a bid; if there is no current view, nothing happens.
     */
    class AmazonBidCallback(private val bannerAd: BannerAdController): DTBAdCallback {

        override fun onFailure(adError: AdError) {
            bannerAd.getCurrentAdView()?.let { view ->
                runSafely {
                    view.setLocalExtraParameter("amazon_ad_error", adError)
                    view.loadAd()
                }
            }
        }

        override fun onSuccess(dtbAdResponse: DTBAdResponse) {
            bannerAd.getCurrentAdView()?.let { view ->
                runSafely {
                    view.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                    view.loadAd()
                }
            }
        }

    }

}
