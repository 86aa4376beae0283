/*
 * Builds Google Mobile Ads requests from one RequestInfo; every builder from newBuilder carries
 * the settings token as request agent and the settings bundle as AdMob network extras.
 */
package app.ads.request;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import app.query.RequestInfo;

public class AdRequestFactory {
    private RequestInfo settings;

    public AdRequestFactory(RequestInfo settings) {
        this.settings = settings;
    }

    public AdRequest build() {
        return newBuilder().build();
    }

    public AdRequest.Builder newBuilder() {
        return ((AdRequest.Builder) new AdRequest.Builder().setRequestAgent(this.settings.getToken())).addNetworkExtrasBundle(AdMobAdapter.class, this.settings.toBundle());
    }

    /**
     * Starts from newBuilder, so the token and extras still apply, and only adds the ad string on
     * top.
     */
    public AdRequest buildWithAdString(String str) {
        return newBuilder().setAdString(str).build();
    }
}
