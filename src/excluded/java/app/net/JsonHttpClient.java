/*
 * Sends a JSON body by POST through HttpUtils and adapts its callbacks to the app's HttpCallback.
 * A failure becomes an IOException and a response becomes an HttpResponse.
 */
package app.net;

import android.util.Log;

import com.fineboost.utils.http.HttpUtils;
import com.fineboost.utils.http.Response;
import com.fineboost.utils.http.XCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class JsonHttpClient {

    public static void postJson(final String url, String body, final HttpCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");

        HttpUtils.post(url, "2.0", null, true,
                headerMap,
                body.getBytes(), new XCallback() {
                    @Override
                    public void onFailure(Response response, int i, String s) {
                        Log.i("HttpsHelper", "onFailure: " + response.responseCode + " " + response.responseContent + " " + response.errorCode);
                        // A null callback is allowed; a failure is then only logged, and a success
                        // is dropped.
                        if (callback != null) {
                            // The failed request is identified by a new RequestConfig built from
                            // the url, and the code and message from HttpUtils go into the
                            // exception text.
                            callback.onFailure(new RequestConfig(url), new IOException("ErrorCode: " + i + "\nErrorMessage: " + s));
                        }
                    }

                    @Override
                    public void onResponse(Response response) {
                        if (callback != null) {
                            HttpResponse hresp = new HttpResponse();
                            // Only the body and status are copied, so headers stay null.
                            hresp.body = response.responseContent;
                            hresp.statusCode = response.responseCode;
                            callback.onResponse(hresp);
                        }
                    }
                });

    }

}
