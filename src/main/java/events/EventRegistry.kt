package events

import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The sdkx ad listeners the activities register, fed by the app's ad platform (SdkxAdPlatform).
 * Activities add one on each creation; one listener of a class is kept, so each event is handled
 * once.
 */
object EventRegistry : AdListener {
    private val listeners = CopyOnWriteArraySet<AdListener>()

    @JvmStatic
    fun addEventListener(listener: AdListener) {
        if (listeners.none { it.javaClass == listener.javaClass }) listeners.add(listener)
    }

    override fun onAdRequest(ad: Ad) = listeners.forEach { it.onAdRequest(ad) }
    override fun onAdLoaded(ad: Ad) = listeners.forEach { it.onAdLoaded(ad) }
    override fun onAdShown(ad: Ad) = listeners.forEach { it.onAdShown(ad) }
    override fun onAdClicked(ad: Ad) = listeners.forEach { it.onAdClicked(ad) }
    override fun onAdClosed(ad: Ad) = listeners.forEach { it.onAdClosed(ad) }
    override fun onAdRewarded(ad: Ad) = listeners.forEach { it.onAdRewarded(ad) }
    override fun onAdRevenue(ad: Ad) = listeners.forEach { it.onAdRevenue(ad) }
    override fun onAdFailedToShow(ad: Ad, e: Exception) = listeners.forEach { it.onAdFailedToShow(ad, e) }
    override fun onAdFailedToLoad(ad: Ad, e: Exception) = listeners.forEach { it.onAdFailedToLoad(ad, e) }
}
