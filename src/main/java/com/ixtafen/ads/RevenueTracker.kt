/*
 * Wraps an AdListener and passes every callback on to it. It also adds each ad revenue value to a
 * running sum kept in the ".taichi" preferences under prefKey. When the sum goes above the
 * threshold, it logs one Firebase event under eventKey with that sum and the currency, then resets
 * the sum to zero.
 */
package com.ixtafen.ads

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics

class RevenueTracker(
    adListener: AdListener,
    context: Context,
    private val firebaseTracker: FirebaseAnalytics,
    private val prefKey: String,
    private val eventKey: String,
    private val threshold: Float
) : WrapAdListener(adListener) {
    private val prefs = context.getSharedPreferences(".taichi", Context.MODE_PRIVATE)
    private var editor: SharedPreferences.Editor? = prefs.edit()
    /**
     * The sum is restored from preferences, so revenue below the threshold carries over across
     * restarts.
     */
    private var accumulated = prefs.getFloat(prefKey, 0f)

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        ad.revenue?.let { trackRevenue(it) }
    }

    // Sums revenue and logs one event each time the sum passes the threshold
    private fun trackRevenue(revenue: AdRevenue) {
        accumulated += revenue.value.toFloat()
        // The test is strict. With threshold 0.1, a sum of 0.08 plus a revenue of 0.03 gives 0.11,
        // which logs 0.11 and resets to 0. A sum of exactly 0.1 keeps accumulating.
        if (accumulated > threshold) {
            logInfo("taichi event:$eventKey value:$accumulated")
            val bundle = Bundle()
            bundle.putDouble("value", accumulated.toDouble())
            bundle.putString("currency", revenue.currencyCode)
            firebaseTracker.logEvent(eventKey, bundle)
            accumulated = 0f
        }
        // The sum is saved after every revenue, including right after a reset. apply writes
        // asynchronously.
        editor?.putFloat(prefKey, accumulated)
        editor?.apply()
    }
}
