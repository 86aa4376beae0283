/*
 * Ad event callbacks, each keyed by placement and AdType; onAdRevenue also carries value,
 * currency, network and an untyped adInfo.
 */
package app.ad;

import com.ixtafen.ad.base.AdType;

public interface AdListener2 {
    void onAdRewarded(String placement, AdType adType);

    void onAdClosed(String placement, AdType adType);

    void onAdLoaded(String placement, AdType adType);

    void onAdRevenue(AdType adType, String placement, double value, String currency, String network, Object adInfo);

    void onAdClicked(String placement, AdType adType);

    void onAdShown(String placement, AdType adType);
}
