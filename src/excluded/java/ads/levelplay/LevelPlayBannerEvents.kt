/*
 * Groups six static banner ad view callbacks (load, click, load failure, expand, collapse, leaving
 * the app), each taking a nullable listener and the ad info; every body is empty, so a call has no
 * effect and the listener is never invoked.
 */
package ads.levelplay

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

// No-op default handlers for banner ad view callbacks
object LevelPlayBannerEvents{
	@JvmStatic
	fun onBannerAdLoaded(
		listener: LevelPlayBannerAdViewListener?,
		adInfo: LevelPlayAdInfo
	) {
	}
	@JvmStatic
	fun onBannerAdClicked(
		listener: LevelPlayBannerAdViewListener?,
		adInfo: LevelPlayAdInfo
	) {
	}
	
	@JvmStatic
	fun onBannerAdLoadFailed(
		listener: LevelPlayBannerAdViewListener?,
		adInfo: LevelPlayAdInfo,
		error: LevelPlayAdError
	) {
	}
	
	@JvmStatic
	fun onBannerAdExpanded(
		listener: LevelPlayBannerAdViewListener?,
		adInfo: LevelPlayAdInfo
	) {
	}
	
	@JvmStatic
	fun onBannerAdCollapsed(
		listener: LevelPlayBannerAdViewListener?,
		adInfo: LevelPlayAdInfo
	) {
	}
	
	@JvmStatic
	fun onBannerAdLeftApplication(
		listener: LevelPlayBannerAdViewListener?,
		adInfo: LevelPlayAdInfo
	) {
	}
	
	
}
