/*
 * Forwards each AdListener callback to a delegate that can be swapped or cleared at any time;
 * while it is null, events are dropped.
 */
package com.ixtafen.ads

import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener

class DelegatingAdListener : AdListener {
    private var delegate: AdListener? = null

    /**
     * A new delegate sees only events arriving after this call; nothing is buffered for it.
     */
    fun setDelegate(delegate: AdListener?) {
        this.delegate = delegate
    }

    override fun onAdClicked(ad: Ad) {
        delegate?.onAdClicked(ad)
    }

    override fun onAdClosed(ad: Ad) {
        delegate?.onAdClosed(ad)
    }

    override fun onAdFailedToLoad(ad: Ad, e: Exception) {
        delegate?.onAdFailedToLoad(ad, e)
    }

    override fun onAdFailedToShow(ad: Ad, e: Exception) {
        delegate?.onAdFailedToShow(ad, e)
    }

    override fun onAdLoaded(ad: Ad) {
        delegate?.onAdLoaded(ad)
    }

    override fun onAdRequest(ad: Ad) {
        delegate?.onAdRequest(ad)
    }

    override fun onAdRevenue(ad: Ad) {
        delegate?.onAdRevenue(ad)
    }

    override fun onAdRewarded(ad: Ad) {
        delegate?.onAdRewarded(ad)
    }

    override fun onAdShown(ad: Ad) {
        delegate?.onAdShown(ad)
    }
}
