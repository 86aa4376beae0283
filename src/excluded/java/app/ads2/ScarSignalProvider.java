/*
 * Produces ad signals by asking the ads SDK to generate a QueryInfo for a placement and routing
 * the result through QueryInfoCallback into a ScarSignalCallback. generateSignal builds a default
 * AdRequest, maps the format and starts generation. The outcome arrives later through that
 * callback chain, not as a return value, and the listener given to the constructor is handed to
 * every ScarSignalCallback this provider creates.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.DispatchGroup;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import app.signals.AdapterCallback;
import app.signals.BaseSignalProvider;
import app.signals.ScarSignalCallback;
import app.signals.SignalListener;
import app.signals.SignalProvider;

public class ScarSignalProvider extends BaseSignalProvider implements SignalProvider {
    private SignalListener signalListener;

    public ScarSignalProvider (SignalListener signalListener) {
        this.signalListener = signalListener;
    }
    /**
     * Any UnityAdFormat value other than the three listed falls through to BANNER instead of
     * failing, while a null argument throws NullPointerException at the switch.
     */
    public AdFormat toAdFormat(UnityAdFormat unityAdFormat) {
        switch (unityAdFormat) {
            case BANNER: return AdFormat.BANNER;
            case INTERSTITIAL: return AdFormat.INTERSTITIAL;
            case REWARDED: return AdFormat.REWARDED;
        }
        return AdFormat.BANNER;
    }

    @Override
    public void generateSignal(Context context,final String placementId, final UnityAdFormat unityAdFormat, final DispatchGroup parentListener, AdapterCallback adapterCallback) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // ScarSignalCallback combines the dispatch group, this provider's listener and the adapter
        // callback, and QueryInfoCallback holds the placement id so it can be reported alongside
        // the generated query.
        QueryInfoCallback requestCallback = new QueryInfoCallback(placementId, new ScarSignalCallback(parentListener,signalListener,adapterCallback));
        QueryInfo.generate(context,
                toAdFormat(unityAdFormat),
                adRequest,
                requestCallback);
    }

    // Signals without a placement id are not supported; report that to the callback
    @Override
    public void generateSignalWithoutPlacement(Context context,UnityAdFormat unityAdFormat, final DispatchGroup parentListener, AdapterCallback adapterCallback) {
        generateSignalWithPlacementId("GMA v2000 - SCAR signal retrieval without a placementId not relevant", parentListener,adapterCallback);
    }
}
