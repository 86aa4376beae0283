// Stand-in for AppLovin's MaxAdRevenueListener: impression-level revenue callback.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
