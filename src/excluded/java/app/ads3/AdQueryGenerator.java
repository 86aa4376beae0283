/*
 * Produces an ad signal query for an ad unit. generate asks the factory for an AdRequest, wraps
 * the caller's listener and result in a SignalListener inside a QueryInfoCallback, and calls
 * QueryInfo.generate with the mapped format; the outcome arrives later through that callback.
 * generateWithAdUnitId first looks up the ad unit id for the format through getAdUnitId and then
 * hands everything to generate.
 */
package app.ads3;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import app.adrequest.AdRequestFactory;
import app.signals.SignalCollector;
import app.signals.SignalCollectorBase;
import app.signals.SignalListener;
import app.signals.SignalResult;

public class AdQueryGenerator extends SignalCollectorBase implements SignalCollector {

    private AdRequestFactory requestFactory;

    public AdQueryGenerator(AdRequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }


    /**
     * Banner, interstitial and rewarded map one to one, and any other format becomes
     * AdFormat.UNKNOWN.
     */
    public AdFormat toAdFormat(UnityAdFormat adFormat) {
        switch (adFormat) {
            case BANNER:
                return AdFormat.BANNER;
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case REWARDED:
                return AdFormat.REWARDED;
        }
        return AdFormat.UNKNOWN;
    }

    @Override
    public void generate(Context context, String adUnitId, UnityAdFormat adFormat, a_2 listener, SignalResult result) {
        AdRequest adRequest = requestFactory.buildAdRequest();
        QueryInfoCallback callback = new QueryInfoCallback(adUnitId, new SignalListener(listener, result));
        QueryInfo.generate(context, toAdFormat(adFormat), adRequest, callback);
    }

    @Override
    public void generateWithAdUnitId(Context context, UnityAdFormat adFormat, a_2 listener, SignalResult result) {
        String adUnitId = getAdUnitId(adFormat);
        generate(context, adUnitId, adFormat, listener, result);
    }

}
