/*
 * Forwards each overridden ad callback unchanged to a wrapped listener, so a subclass can override
 * only the events it cares about and call super to keep passing them on.
 */
package com.ixtafen.sdkx

/**
 * 该类用以拓展[AdListener]的使用场景，调用方可以在不影响其他回调的情况下，自主进行回调代理和覆写。
 */
open class WrapAdListener(private var adListener: AdListener) : AdListener {
    /**
     * A subclass that overrides a callback without calling super stops that event from reaching
     * the wrapped listener.
     */
    override fun onAdClicked(ad: Ad) {
        adListener.onAdClicked(ad)
    }

    override fun onAdClosed(ad: Ad) {
        adListener.onAdClosed(ad)
    }

    override fun onAdFailedToLoad(ad: Ad, e: Exception) {
        adListener.onAdFailedToLoad(ad, e)
    }

    override fun onAdFailedToShow(ad: Ad, e: Exception) {
        adListener.onAdFailedToShow(ad, e)
    }

    override fun onAdLoaded(ad: Ad) {
        adListener.onAdLoaded(ad)
    }

    override fun onAdRequest(ad: Ad) {
        adListener.onAdRequest(ad)
    }

    override fun onAdRevenue(ad: Ad) {
        adListener.onAdRevenue(ad)
    }

    override fun onAdRewarded(ad: Ad) {
        adListener.onAdRewarded(ad)
    }

    override fun onAdShown(ad: Ad) {
        adListener.onAdShown(ad)
    }
}
