/*
 * Loads AppLovin MAX native ads and renders them into a full-screen overlay container added to the
 * activity. The loader's callbacks keep at most one loaded MaxAd in currentAd and clear
 * loadInFlight, while isAdReady starts a load whenever nothing is loaded. showAd builds and
 * renders the native view once, adds it to the container and afterwards only updates its gravity,
 * margins and size from NativeAdParams. destroy reports the close, drops the ad and view, empties
 * and hides the container and immediately requests the next ad.
 */
package com.ixtafen.ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.NativeAdParams
import com.ixtafen.sdkx.sdkX
import com.magic.paint.pixel.art.color.by.number.R

internal class NativeAdController(
    private val activity: Activity,
    adUnitId: String,
    private val listener: AdListener
) : AdLoaderBase(activity, adUnitId, listener) {
    private val loader: MaxNativeAdLoader
    private val adInfo = Ad(AdType.NATIVE, sdkX.getChannel(), adUnitId)
    private var currentAd: MaxAd? = null
    private var nativeAdView: MaxNativeAdView? = null
    /**
     * Guards against overlapping requests; both load callbacks clear it.
     */
    private var loadInFlight = false
    /**
     * Created by the first loadAd and reused for every later ad view.
     */
    private var container: ViewGroup? = null

    init {
        loader = MaxNativeAdLoader(adUnitId, activity)
        loader.setRevenueListener { ad: MaxAd -> listener.onAdRevenue(ad.toAd().copy(revenue = AdRevenue(ad.revenue, "USD"))) }
        loader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(view: MaxNativeAdView?, ad: MaxAd) {
                listener.onAdLoaded(ad.toAd())
                // The previous ad is destroyed before being replaced, so only the newest loaded ad
                // is kept.
                if (currentAd != null) {
                    loader.destroy(currentAd)
                }
                currentAd = ad
                loadInFlight = false
            }

            override fun onNativeAdLoadFailed(id: String, error: MaxError) {
                loadInFlight = false
                val msg = "errCode:${error.code} msg:${error.message}"
                listener.onAdFailedToLoad(adInfo, Exception(msg))
            }

            override fun onNativeAdClicked(ad: MaxAd) {
                listener.onAdClicked(ad.toAd())
            }

            override fun onNativeAdExpired(ad: MaxAd) {
                // An expired ad is dropped only while its view is not on screen; an attached ad is
                // left in place.
                if (currentAd != null && nativeAdView?.parent == null) {
                    loader.destroy(currentAd)
                    currentAd = null
                }
            }
        })
    }

    private fun createNativeAdView(layoutId: Int): MaxNativeAdView {
        val viewBinder = MaxNativeAdViewBinder.Builder(layoutId)
            .setTitleTextViewId(R.id.primary)
            .setBodyTextViewId(R.id.secondary)
            .setIconImageViewId(R.id.icon)
            .setStarRatingContentViewGroupId(R.id.rating_bar)
            .setMediaContentViewGroupId(R.id.media_view)
            .setOptionsContentViewGroupId(R.id.options)
            .setCallToActionButtonId(R.id.cta)
            .build()
        return MaxNativeAdView(viewBinder, activity)
    }

    fun showAd(params: NativeAdParams) {
        // Checking readiness also starts a load when no ad is present, so a failed show sets up
        // the next one.
        if (isAdReady()) {
            val ad = currentAd!!
            activity.runOnUiThread {
                // Nothing is shown until loadAd has created the container.
                val container = this.container ?: return@runOnUiThread

                container.visibility = View.VISIBLE
                container.bringToFront()
                val alignBottom = params.alignBottom

                if (nativeAdView == null) {
                    val view = createNativeAdView(params.layoutId)
                    // Shows the rating bar when the ad has a star rating, otherwise the secondary
                    // text; a null rating makes R.id.secondary visible.
                    val secId = if (ad.nativeAd?.starRating == null) R.id.secondary else R.id.rating_bar
                    view.findViewById<View>(secId)?.visibility = View.VISIBLE
                    nativeAdView = view
                    loader.render(view, ad)
                }
                val lp: FrameLayout.LayoutParams
                if (nativeAdView?.parent == null) {
                    lp = FrameLayout.LayoutParams(params.width, params.height)
                    // A nonzero marginStart pins the view to the top-left so leftMargin positions
                    // it; otherwise it is centered horizontally at the top or bottom, e.g.
                    // alignBottom true with marginVertical 16 sits centered 16 px above the
                    // bottom.
                    lp.gravity = when {
                        params.marginStart != 0 -> Gravity.TOP or Gravity.LEFT
                        alignBottom -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        else -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    }
                    if (alignBottom) {
                        lp.bottomMargin = params.marginVertical
                    } else {
                        lp.topMargin = params.marginVertical
                    }
                    lp.leftMargin = params.marginStart
                    container.addView(nativeAdView, lp)
                    listener.onAdShown(ad.toAd())
                } else {
                    lp = nativeAdView!!.layoutParams as FrameLayout.LayoutParams

                    lp.gravity = when {
                        params.marginStart != 0 -> Gravity.TOP or Gravity.LEFT
                        alignBottom -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        else -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    }
                    if (alignBottom) {
                        // Zeroing the opposite margin keeps a switch between top and bottom
                        // alignment from leaving the old offset behind.
                        lp.topMargin = 0
                        lp.bottomMargin = params.marginVertical
                    } else {
                        lp.topMargin = params.marginVertical
                        lp.bottomMargin = 0
                    }
                    lp.leftMargin = params.marginStart
                    lp.width = params.width
                    lp.height = params.height
                }
                // Reassigning the params makes the already attached view lay itself out again.
                nativeAdView!!.layoutParams = lp
            }
        }
    }

    override fun show(listener: ((AdResult) -> Unit)?) {
        // The result callback passed here is never invoked.
        showAd(NativeAdParams(true, 0))
    }

    override fun isAdReady(): Boolean {
        val ready = currentAd != null
        if (!ready) {
            loadAd()
        }
        return ready
    }

    /**
     * The close is reported before the UI-thread teardown runs, and the next ad is requested right
     * after.
     */
    fun destroy() {
        currentAd?.let { listener.onAdClosed(it.toAd()) }
        activity.runOnUiThread {
            if (currentAd != null) {
                loader.destroy(currentAd)
                currentAd = null
                nativeAdView = null
            }
            container?.run {
                removeAllViews()
                visibility = View.GONE
            }
        }
        loadAd()
    }

    fun loadAd() {
        // The container is added through the main handler because addContentView must run on the
        // UI thread; it stays hidden until showAd makes it visible.
        if (container == null) {
            container = FrameLayout(activity).apply {
                visibility = View.GONE
            }
            getMainHandler().post {
                activity.addContentView(container, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ))
            }
        }
        if (!loadInFlight) {
            loadInFlight = true
            loader.loadAd()
        }
    }
}
