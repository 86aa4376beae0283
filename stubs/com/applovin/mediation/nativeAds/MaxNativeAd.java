// Stand-in for AppLovin's MaxNativeAd: the native assets; the stand-in ad carries no star rating.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    public Double getStarRating() {
        return null;
    }
}
