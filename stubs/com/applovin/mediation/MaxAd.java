// Stand-in for AppLovin's MaxAd: what a loaded ad reports about itself.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getPlacement();

    String getCreativeId();

    double getRevenue();

    MaxNativeAd getNativeAd();
}
