/*
 * Reads an advertising ID through AdIdProvider and hands it to an AdIdCallback, and checks a
 * BillingClient for feature support. On the main thread the read runs in an AsyncTask, so the
 * blocking getAdId call stays off that thread and onPostExecute delivers the ID later. On any
 * other thread the read runs inline, and the callback fires before readAdId returns.
 */
package app.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import advertising.AdIdProvider;
import billing.support.Logger2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

public abstract class PlayServicesHelper {

    public interface AdIdCallback {
        void onPlayAdIdRead(String advertisingId);
    }

    private static class AdIdReaderTask extends AsyncTask<Context, Void, String> {

        private AdIdCallback callback;

        AdIdReaderTask(AdIdCallback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Context[] params) {
            Context context = params[0];
            return AdIdProvider.getInstance().getAdId(context);
        }

        @Override
        protected void onPostExecute(String advertisingId) {
            this.callback.onPlayAdIdRead(advertisingId);
        }
    }

    public static void readAdId(Context context, AdIdCallback callback) {
        // Comparing the current looper with the main looper picks the path: asynchronous task on
        // the main thread, direct call anywhere else.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new AdIdReaderTask(callback).execute(context);
        } else {
            Log.i("PlayServicesHelper", "Reading GoogleAdId in background thread");
            callback.onPlayAdIdRead(AdIdProvider.getInstance().getAdId(context));
        }
    }

    public static boolean checkBillingSupport(BillingClient billingClient) {
        if (billingClient.isReady()) {
            BillingResult billingResult = billingClient.isFeatureSupported("fff");
            Logger2.logInfo("SDK_Sample_Billing", "billingResult.getResponseCode():" + billingResult.getResponseCode());
            // Only FEATURE_NOT_SUPPORTED gives false here; every other response code gives true,
            // error codes included. A client that is not ready returns false without any query.
            return billingResult.getResponseCode() != BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED;
        }
        return false;
    }
}
