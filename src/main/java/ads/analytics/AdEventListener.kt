/*
 * Turns ad SDK callbacks into analytics events and records when interstitials close. The shown,
 * revenue and rewarded callbacks each map the ad type to a lowercase label, refill one shared
 * parameter map and pass it to Analytics.logEvent. Any ad type outside the five mapped ones is
 * dropped without logging. The map is reused across calls, so each handler clears it first and
 * keys from an earlier event never carry into the next. Closing an interstitial writes the current
 * time to AdClock.lastInterstitialClosed.
 */
package ads.analytics

import ads.AdClock
import app.analytics.Analytics
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdType

class AdEventListener : AdListener {
    companion object {
        /**
         * Held in the companion, so every listener instance sees the same value; while it is null,
         * events send "unknown" as ad_id.
         */
        private var adId: String? = null
    }
    private val eventParams = HashMap<String, Any>()

    override fun onAdClosed(ad: Ad) {
        when (ad.type) {
            // Other ad types leave the clock unchanged.
            AdType.INTERSTITIAL -> AdClock.lastInterstitialClosed = System.currentTimeMillis()
            else -> {}
        }
    }

    override fun onAdRequest(ad: Ad) {
        super.onAdRequest(ad)
    }

    override fun onAdFailedToLoad(ad: Ad, e: Exception) {
    }

    override fun onAdLoaded(ad: Ad) {
    }

    override fun onAdFailedToShow(ad: Ad, e: Exception) {
    }

    override fun onAdShown(ad: Ad) {
        val adType = when (ad.type) {
            AdType.INTERSTITIAL -> "interstitial"
            AdType.VIDEO -> "video"
            AdType.BANNER -> "banner"
            AdType.SPLASH -> "splash"
            AdType.NATIVE -> "native"
            else -> return
        }
        eventParams.apply {
            clear()
            put("ad_type", adType)
            put("ad_provider", ad.networkName)
            put("ad_id", adId ?: "unknown")
        }.also {
            Analytics.logEvent("ad_show", it, 0)
        }
    }

    override fun onAdClicked(ad: Ad) {
    }

    override fun onAdRevenue(ad: Ad) {
        // A null revenue ends the call before any ad_revenue event is built.
        val revenue = ad.revenue ?: return
        val adType = when (ad.type) {
            AdType.INTERSTITIAL -> "interstitial"
            AdType.VIDEO -> "video"
            AdType.BANNER -> "banner"
            AdType.SPLASH -> "splash"
            AdType.NATIVE -> "native"
            else -> return
        }
        eventParams.apply {
            clear()
            put("ad_type", adType)
            put("ad_provider", ad.networkName)
            put("revenue", revenue.value)
            put("ad_currency", revenue.currencyCode)
            put("ad_id", adId ?: "unknown")
        }.also {
            Analytics.logEvent("ad_revenue", it, 0)
        }
    }

    override fun onAdRewarded(ad: Ad) {
        // Only video ads are reported as rewarded, which is why the label below is fixed as
        // "video".
        if (ad.type != AdType.VIDEO) return
        eventParams.apply {
            clear()
            put("ad_type", "video")
            put("ad_provider", ad.networkName)
            put("ad_id", adId ?: "unknown")
        }.also {
            Analytics.logEvent("ad_ok", it, 0)
        }
    }
}
