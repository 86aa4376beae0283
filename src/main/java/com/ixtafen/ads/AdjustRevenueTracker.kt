/*
 * Passes every ad event on unchanged. For revenue events that carry a MaxAd and a revenue value,
 * it also sends Adjust an AppLovin MAX ad revenue record with the network, unit and placement.
 */
package com.ixtafen.ads

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
import com.applovin.mediation.MaxAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.WrapAdListener

class AdjustRevenueTracker(adListener: AdListener): WrapAdListener(adListener) {

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        // rawInfo must be a MaxAd or null; any other raw object makes this cast throw.
        val maxAd: MaxAd? = ad.rawInfo as MaxAd?
        val revenue = ad.revenue
        if (maxAd !== null && revenue !== null) {
            val adRevenue = AdjustAdRevenue(AdjustConfig.AD_REVENUE_APPLOVIN_MAX);
            adRevenue.setRevenue(revenue.value, "USD");
            adRevenue.setAdRevenueNetwork(maxAd.networkName);
            adRevenue.setAdRevenueUnit(maxAd.adUnitId);
            adRevenue.setAdRevenuePlacement(maxAd.placement);
            Adjust.trackAdRevenue(adRevenue);
        }
    }
}
