package analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtafen.sdkx.EventEndPoint;
import com.ixtafen.sdkx.SdkxKt;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad revenue sink: keeps the running revenue per currency and the banner impression
 * count (".ad_revenue" preferences) and reports each impression's revenue to Firebase.
 */
public final class ValueComparator {
    private static final String PREFS = ".ad_revenue";
    /** Paid banner impressions not yet added to the stored count. */
    private static int pendingBannerImpressions;

    private ValueComparator() {
    }

    /** Counts a paid banner impression; extra is the network's ad object. */
    public static void trackBanner(Object extra) {
        pendingBannerImpressions++;
    }

    public static void trackRevenue(Context context, double revenue, String currency, String provider,
                                    String adType, String adUnit, String platform) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "total_" + currency;
        float total = prefs.getFloat(key, 0f) + (float) revenue;
        int bannerImpressions = prefs.getInt("banner_impressions", 0) + pendingBannerImpressions;
        pendingBannerImpressions = 0;
        prefs.edit().putFloat(key, total).putInt("banner_impressions", bannerImpressions).apply();

        Map<String, Object> params = new HashMap<>();
        params.put("ad_platform", platform);
        params.put("ad_source", provider);
        params.put("ad_format", adType);
        params.put("ad_unit_name", adUnit);
        params.put("value", revenue);
        params.put("currency", currency);
        SdkxKt.getSdkX().trackEvent(EventEndPoint.FIREBASE, "ad_impression", params);
    }
}
