/*
 * Loads and reports an AppLovin MAX interstitial for one unit id, passing its callbacks on to
 * InterstitialAdBase. The constructor creates and loads the first ad; loadInterstitial replaces it
 * with a fresh instance bound to another activity and loads again. resetState reloads, placing a
 * one-time Amazon video bid first when an Amazon slot id is set. Load failures go to scheduleRetry
 * and successful loads to onAdFill, so retry timing is handled by the base class.
 */
package ads.splash

import androidx.fragment.app.FragmentActivity
import app.adlog.AdLog
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ixtafen.ad.base.InterstitialAdBase

class InterstitialAd(
    activity: FragmentActivity,
    private val unitId: String
) : InterstitialAdBase(activity), MaxAdListener, MaxAdRevenueListener {

    /**
     * Destroys the previous ad, then creates and loads a replacement bound to the given activity,
     * which also becomes this.activity.
     */
    override fun loadInterstitial(activity: FragmentActivity) {
        this.activity = activity
        interstitialAd.destroy()
        interstitialAd = MaxInterstitialAd(unitId, activity).apply {
            setListener(this@InterstitialAd)
            setRevenueListener(this@InterstitialAd)
        }
        interstitialAd.loadAd()
    }

    companion object {
        private var amazonSlotId: String? = null
        private const val TAG = "MaxInterstitial"
    }

    private var interstitialAd: MaxInterstitialAd
    /**
     * Flips to false on the first resetState that has a slot id, so the Amazon bid runs at most
     * once per instance.
     */
    private var needsAmazonLoad: Boolean = true

    init {
        interstitialAd = MaxInterstitialAd(unitId, activity).apply {
            setListener(this@InterstitialAd)
            setRevenueListener(this@InterstitialAd)
        }
        interstitialAd.loadAd()
    }

    override fun resetState() {
        val uuid = amazonSlotId

        // For example, the first call with a slot id bids for a 320x480 video and then loads MAX;
        // every later call goes straight to loadAd.
        if (needsAmazonLoad && uuid != null) {
            needsAmazonLoad = false

            DTBAdRequest().apply {
                setSizes(DTBAdSize.DTBVideo(320, 480, uuid))
                loadAd(object : DTBAdCallback {
                    override fun onFailure(adError: AdError) {
                        AdLog.INSTANCE.currentLogger?.error(
                            TAG,
                            "amazon加载失败",
                            "amazon",
                            adError.code,
                            adError.message
                        )

                        // interstitialAd is read when the callback runs, so if loadInterstitial
                        // has replaced it, the bid error is attached to the new instance, which
                        // still loads.
                        interstitialAd.setLocalExtraParameter(
                            "amazon_ad_error",
                            adError
                        )
                        interstitialAd.loadAd()
                    }

                    override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                        interstitialAd.setLocalExtraParameter(
                            "amazon_ad_response",
                            dtbAdResponse
                        )
                        interstitialAd.loadAd()

                        AdLog.INSTANCE.currentLogger?.info(TAG, "amazon加载成功", "amazon")
                    }
                })
            }
        } else {
            interstitialAd.loadAd()
        }
    }

    override fun onAdClicked(ad: MaxAd) {
        AdLog.INSTANCE.currentLogger?.info(TAG, "广告被点击", ad.networkName)
        // The argument is a String, so this call resolves to the base-class overload and does not
        // recurse into this method.
        onAdClicked(ad.networkName)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        AdLog.INSTANCE.currentLogger?.error(TAG, "广告展示失败", ad.networkName, error.message)
        super.onAdFailed(ad.networkName)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        AdLog.INSTANCE.currentLogger?.info(TAG, "广告展示", ad.networkName)
        super.onAdShown(ad.networkName)
    }

    override fun onAdHidden(ad: MaxAd) {
        AdLog.INSTANCE.currentLogger?.info(TAG, "广告隐藏", ad.networkName)
        super.onAdClosed(ad.networkName)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        AdLog.INSTANCE.currentLogger?.error(TAG, "广告加载失败", adUnitId, error.message)
        // Nothing reloads here; the base class decides when to retry.
        super.scheduleRetry()
    }

    override fun onAdLoaded(ad: MaxAd) {
        AdLog.INSTANCE.currentLogger?.info(TAG, "广告加载成功", ad.networkName)
        super.onAdFill()
    }

    /**
     * Forwards revenue with a fixed USD currency code and "unknown" for a missing network or unit
     * id.
     */
    override fun onAdRevenuePaid(ad: MaxAd) {
        AdLog.INSTANCE.currentLogger?.info(TAG, "获得广告收益", ad.networkName)
        super.reportRevenue(
            ad.networkName ?: "unknown",
            ad.revenue,
            "USD",
            ad.adUnitId ?: "unknown",
            ad
        )
    }
}
