/*
 * Sends SDK ad events on: each load calls onAdReady on every callback in AdListenerRegistry, and
 * closing a video, interstitial or splash ad records the close time. Clicks, rewards and shows do
 * nothing.
 */
package app.util

import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdType

class AdEventForwarder : AdListener {
    override fun onAdClicked(ad: Ad) {

    }
    
    override fun onAdClosed(ad: Ad) {
        if (ad.type == AdType.VIDEO || ad.type == AdType.INTERSTITIAL || ad.type == AdType.SPLASH)
            AdListenerRegistry.recordAdClosedTime()
    }
    
    override fun onAdLoaded(ad: Ad) {
        super.onAdLoaded(ad)
        AdListenerRegistry.getListeners().forEach {
            it.onAdReady(ad)
        }
    }
    
    override fun onAdRewarded(ad: Ad) {
        
    }
    
    override fun onAdShown(ad: Ad) {
        
    }
    
    
}
