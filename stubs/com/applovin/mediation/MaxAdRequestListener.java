// Stand-in for AppLovin's MaxAdRequestListener: called when a load request starts.
package com.applovin.mediation;

public interface MaxAdRequestListener {
    void onAdRequestStarted(String adUnitId);
}
