// Stand-in for AppLovin's MaxNativeAdView: a view holding the binder's layout.
package com.applovin.mediation.nativeAds;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Activity activity) {
        super(activity);
        if (binder.layoutResourceId != 0) {
            LayoutInflater.from(activity).inflate(binder.layoutResourceId, this, true);
        }
    }
}
