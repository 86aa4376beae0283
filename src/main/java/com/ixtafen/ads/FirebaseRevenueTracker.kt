/*
 * Passes every ad event on unchanged. For revenue events that carry a MaxAd and a revenue value,
 * it also logs a Firebase AD_IMPRESSION event with the platform, source network, format, unit id
 * and the revenue in USD.
 */
package com.ixtafen.ads

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics

internal class FirebaseRevenueTracker(
    adListener: AdListener,
    firebaseTracker: FirebaseAnalytics,
) : WrapAdListener(adListener) {
    private val firebaseAnalytics: FirebaseAnalytics = firebaseTracker

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        // rawInfo must be a MaxAd or null, or this cast throws.
        val maxAd: MaxAd? = ad.rawInfo as MaxAd?
        val revenue = ad.revenue
        if (maxAd !== null && revenue !== null) {
            val bundle = Bundle()
            bundle.putString("ad_platform", "appLovin")
            bundle.putString("ad_source", maxAd.networkName)
            bundle.putString("ad_format", maxAd.format.displayName)
            bundle.putString("ad_unit_name", maxAd.adUnitId)
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, revenue.value)
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
            logInfo("aro value:${revenue.value}")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, bundle)
        }
    }
}
