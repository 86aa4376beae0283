/*
 * Shows an AppLovin MAX adaptive banner, optionally preceded by an Amazon bid, and forwards its
 * lifecycle and revenue callbacks to BannerAdBase. The constructor builds the MaxAdView, registers
 * this object as both listeners, and attaches the view at the bottom of parent when one is given.
 * loadBanner moves or repositions the view, calls requestAd2 and starts auto-refresh; removeBanner
 * only hides the view and stops refresh. requestAd destroys the view and sets destroyed, after
 * which removeBanner, loadBanner, reloadAd and pending Amazon callbacks return early. Banner
 * height lives in a companion field that all instances share.
 */
package ads.splash

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.adlog.AdLog
import app.util.AdSizeUtils
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.ad.base.BannerAdBase

class BannerAd(
    activity: Activity,
    bannerId: String,
    parent: ViewGroup? = null
) : BannerAdBase(activity), MaxAdViewAdListener, MaxAdRevenueListener {

    /**
     * Created once in init and reused across parents; moving it to a new parent detaches it from
     * the old group first.
     */
    private val bannerView: MaxAdView
    /**
     * Set only by requestAd after the view is destroyed and never cleared, so each instance is
     * single-use.
     */
    private var destroyed = false
    private var loadPending = false

    init {
        bannerView = MaxAdView(bannerId, activity).apply{
            AdLog.INSTANCE.currentLogger?.info(TAG, "初始化")
            setListener(this@BannerAd)
            setRevenueListener(this@BannerAd)
            // 设置合适的 AdView Size（高度为自适应大小）
            bannerHeightPx = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)
            setExtraParameter("adaptive_banner", "true")
        }

        parent?.let { attachToGroup(it, Gravity.BOTTOM) }
    }

    override fun removeBanner(parent: ViewGroup?) {
        // A null parent hides the banner wherever it is; a non-null parent must be its current
        // parent, otherwise the call is ignored. The view stays attached, so loadBanner can show
        // it again.
        if (destroyed || parent != null && parent != bannerView.parent) return

        bannerView.visibility = View.GONE
        bannerView.stopAutoRefresh()
    }

    override fun onAdClicked(ad: MaxAd) {
        AdLog.INSTANCE.currentLogger?.info(TAG, "广告被点击", ad.networkName)
        super.onAdClicked(ad.networkName)
    }

    override fun onAdCollapsed(ad: MaxAd) {
        // do nothing
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        AdLog.INSTANCE.currentLogger?.error(
                TAG,
                "广告展示失败",
                error.code,
                error.message,
                ad.networkName,
                ad.adUnitId
            )
    }

    override fun onAdDisplayed(ad: MaxAd) {
        AdLog.INSTANCE.currentLogger?.info(TAG, "广告展示", ad.networkName, ad.adUnitId, ad.creativeId)
        super.onDisplayed(ad.networkName)
    }

    override fun onAdExpanded(ad: MaxAd) {
        // do nothing
    }

    override fun onAdHidden(ad: MaxAd) {
        AdLog.INSTANCE.currentLogger?.info(TAG, "广告隐藏", ad.adUnitId)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        AdLog.INSTANCE.currentLogger?.error(TAG, "广告加载失败", error.message)
        // A load failure has no network, so the base class always gets the literal "unknown".
        super.onAdFailed("unknown")
    }

    override fun onAdLoaded(ad: MaxAd) {
        AdLog.INSTANCE.currentLogger?.info(TAG, "广告加载成功", ad.networkName)
        super.onLoaded(ad.networkName ?: "unknown")
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        // Revenue is passed with a fixed USD currency code, "unknown" for a missing network or
        // unit id, and the raw MaxAd.
        super.reportRevenue(
            ad.networkName ?: "unknown",
            ad.revenue,
            "USD",
            ad.adUnitId ?: "unknown" ,
            ad
        )
    }

    private fun attachToGroup(group: ViewGroup, gravity: Int) {
        // bottomMargin holds the adaptive banner height in px and is used as the layout height
        // below.
        var bottomMargin = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)

        // Builds full-width params for the parent's type. With ConstraintLayout, only TOP and
        // BOTTOM set vertical constraints; any other gravity leaves them at their defaults.
        val layoutParams = if (group is ConstraintLayout) {
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                bottomMargin
            ).apply {
                leftToLeft = ConstraintSet.PARENT_ID
                rightToRight = ConstraintSet.PARENT_ID
                when (gravity) {
                    Gravity.TOP -> {
                        topToTop = ConstraintSet.PARENT_ID
                        bottomToBottom = ConstraintSet.UNSET
                    }
                    Gravity.BOTTOM -> {
                        topToTop = ConstraintSet.UNSET
                        bottomToBottom = ConstraintSet.PARENT_ID
                    }
                }
            }
        } else if (group is FrameLayout) {
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomMargin).apply {
                // Horizontal centering is always added to the requested gravity; for example,
                // BOTTOM becomes BOTTOM|CENTER_HORIZONTAL.
                this.gravity = gravity or Gravity.CENTER_HORIZONTAL
            }
        } else {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomMargin)
        }

        // Checked before the view is touched, so a destroyed banner is never added to a group.
        if (destroyed) return

        // Maximum elevation draws the banner above sibling views in the same parent.
        bannerView.elevation = Float.MAX_VALUE
        group.addView(bannerView, layoutParams)
    }

    override fun loadBanner(parent: ViewGroup?, gravity: Int) {
        if (destroyed) return

        // 上下文未改变
        if (parent == null || bannerView.parent == parent) {
            when (val layoutParams = bannerView.layoutParams) {
                is ConstraintLayout.LayoutParams -> {
                    when (gravity) {
                        Gravity.TOP -> {
                            layoutParams.topToTop = ConstraintSet.PARENT_ID
                            layoutParams.bottomToBottom = ConstraintSet.UNSET
                        }
                        Gravity.BOTTOM -> {
                            layoutParams.topToTop = ConstraintSet.UNSET
                            layoutParams.bottomToBottom = ConstraintSet.PARENT_ID
                        }
                    }
                    bannerView.layoutParams = layoutParams
                }
                is FrameLayout.LayoutParams -> {
                    layoutParams.gravity = gravity
                    bannerView.layoutParams = layoutParams
                }
            }
        } else {
            (bannerView.parent as? ViewGroup)?.removeView(bannerView)
            // The view is detached first because an Android view can have only one parent, and
            // addView rejects a child that still has one.
            attachToGroup(parent, gravity)
        }

        // While loadPending is false, each call issues a fresh ad request.
        if (!loadPending) {
            requestAd2()
        }

        bannerView.visibility = View.VISIBLE
        bannerView.startAutoRefresh()
    }

    override fun reloadAd() {
        requestAd2()
    }

    /**
     * Hides the banner through hideBanner2, then destroys the MAX view once; a second call skips
     * the destroy because destroyed is already true.
     */
    override fun requestAd() {
        hideBanner2()
        if (destroyed) return

        bannerView.destroy()
        destroyed = true
    }

    /**
     * When Amazon is enabled and both slot ids are set, it bids first for a size that matches the
     * device, LEADER on tablets and BANNER otherwise, and then loads MAX. In every other case it
     * loads MAX directly.
     */
    private fun requestAd2() {
        loadPending = false

        val amazonApiKey = amazonSlotId
        val tabletAmazonApiKey = amazonTabletSlotId

        if (destroyed) return

        if (amazonEnabled && amazonApiKey != null && tabletAmazonApiKey != null) {
            val isTablet = AppLovinSdkUtils.isTablet(activity.applicationContext)
            val amazonAdSlotUuid = if (isTablet) tabletAmazonApiKey else amazonApiKey
            val adFormat = if (isTablet) MaxAdFormat.LEADER else MaxAdFormat.BANNER
            val adSize = adFormat.size
            val dtbAdSize = DTBAdSize(adSize.width, adSize.height, amazonAdSlotUuid)
            val adLoader = DTBAdRequest()
            // Recomputes the shared height from its current value and the chosen format's height.
            bannerHeightPx = AdSizeUtils.fitHeight(bannerHeightPx, adSize.height)
            adLoader.setSizes(dtbAdSize)
            // Both outcomes still call loadAd. The bid response or error is attached to the view
            // as a local extra parameter under a fixed key before loading.
            adLoader.loadAd(object : DTBAdCallback {
                override fun onFailure(adError: AdError) {
                    // The callback can arrive after requestAd has destroyed the view, and in that
                    // case it is dropped.
                    if (destroyed) return
                    AdLog.INSTANCE.currentLogger?.error(TAG, "Amazon加载失败", adError.message)
                    bannerView.setLocalExtraParameter("amazon_ad_error", adError)
                    bannerView.loadAd()
                }

                override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                    if (destroyed) return
                    AdLog.INSTANCE.currentLogger?.info(TAG, "amazon加载成功")
                    bannerView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                    bannerView.loadAd()
                }
            })
        } else {
            bannerView.loadAd()
        }
    }

    companion object {
        private const val TAG = "MaxBanner"

        private var amazonEnabled = false
        private var amazonSlotId: String? = null
        private var amazonTabletSlotId: String? = null
        private var bannerHeightPx = 150

        /**
         * Read-only access to the shared companion height, which starts at 150 px until a banner
         * is constructed.
         */
        val bannerHeightPixel: Int
            get() = bannerHeightPx
    }

}
