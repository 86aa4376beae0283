/*
 * Adapts the ads SDK's query-info generation callback to a SignalCallback: a failure message is
 * forwarded unchanged, and a success passes the stored placement id, the generated query string
 * and the QueryInfo itself.
 */
package app.ads2;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import app.signals.SignalCallback;

public class QueryInfoCallback extends QueryInfoGenerationCallback {
    private String placementId;
    private SignalCallback  listener;

    public QueryInfoCallback(String placementId, SignalCallback listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public void onFailure(String error) {
        listener.onFailure(error);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        listener.onSignal(placementId,queryInfo.getQuery(),queryInfo);
    }
}
