// Stand-in for AppLovin's MaxAppOpenAd: see StandInFullscreenAd for what it does.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.impl.StandInFullscreenAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends StandInFullscreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.APP_OPEN, context);
    }

    public void setListener(MaxAdListener listener) {
        setAdListener(listener);
    }
}
