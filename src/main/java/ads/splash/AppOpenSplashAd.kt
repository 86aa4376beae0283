/*
 * Wraps a MaxAppOpenAd for one splash ad unit and starts loading as soon as it is built. It
 * registers itself as both the ad listener and the revenue listener, logs every MAX callback and
 * forwards it to the matching SplashAdBase hook. A missing network name becomes "unknown", and a
 * failed load goes to scheduleRetry instead of an error hook.
 */
package ads.splash

import android.content.Context
import app.adlog.AdLog
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.ixtafen.ad.base.SplashAdBase

class AppOpenSplashAd(context: Context, splashId: String
) : SplashAdBase(context), MaxAdListener, MaxAdRevenueListener {
	/**
	 * Declared above the init block, so Kotlin sets it first; the init block needs it non-null.
	 */
	private val appOpenAd: MaxAppOpenAd = MaxAppOpenAd(splashId, context)

	override fun loadAd() {
		AdLog.INSTANCE.currentLogger?.run {
			info("MaxSplash", "加载广告")
		}
		appOpenAd.loadAd()
	}

	init {
		// Set before the first loadAd so its result reaches onAdLoaded or onAdLoadFailed.
		appOpenAd.setListener(this)
		appOpenAd.loadAd()
		appOpenAd.setRevenueListener(this)

	}

	override fun onAdClicked(ad: MaxAd) {
		AdLog.INSTANCE.currentLogger?.run {
			info("MaxSplash", "广告被点击")
		}
		this.onAdClicked(ad.networkName ?: "unknown")
	}

	override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
		AdLog.INSTANCE.currentLogger?.run {
			error("MaxSplash", "广告展示失败", ad.networkName)
		}
		this.onAdError(ad.networkName ?: "unknown")
	}

	override fun onAdDisplayed(ad: MaxAd) {
		AdLog.INSTANCE.currentLogger?.run {
			info("MaxSplash", "广告展示")
		}
		this.onAdShown(ad.networkName ?: "unknown")
	}

	override fun onAdHidden(ad: MaxAd) {
		AdLog.INSTANCE.currentLogger?.run {
			info("MaxSplash", "广告隐藏")
		}
		this.onAdClosed(ad.networkName ?: "unknown")
	}

	override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
		AdLog.INSTANCE.currentLogger?.run {
			error(
				"MaxSplash",
				"广告加载失败",
				error.code,
				error.message,
				adUnitId
			)
		}
		// Unlike a display failure, a load failure does not call onAdError here.
		scheduleRetry()
	}

	override fun onAdLoaded(ad: MaxAd) {
		AdLog.INSTANCE.currentLogger?.run {
			info("MaxSplash", "广告加载成功")
		}
		onAdFilled()
	}

	override fun onAdRevenuePaid(ad: MaxAd) {
		AdLog.INSTANCE.currentLogger?.run {
			info("MaxSplash", "获得广告收益", ad.networkName)
		}
		// The currency is fixed as "USD", and a missing ad unit id becomes "unknown".
		this.onAdRevenue(
			ad.networkName ?: "unknown",
			ad.revenue, "USD",
			ad.adUnitId ?: "unknown",
			ad
		)
	}
}
