/*
 * Holds a request URL together with default timeouts and a retry count, and percent-encodes the
 * last path segment when the URL contains a space.
 */
package app.net;

import android.util.Log;

import java.net.URLEncoder;

public class RequestConfig {

    public String url;
    public int connectTimeout = 30000;
    public int readTimeout = 30000;
    public int maxRetries = 3;

    public RequestConfig(String url) {
        if (url.contains(" ")) {
            try {
                url = url.substring(0, url.lastIndexOf("/") + 1) + URLEncoder.encode(url.substring(url.lastIndexOf("/") + 1), "UTF-8");
                url = url.replaceAll("\\+", "%20");
            } catch (Exception e) {
                // If encoding throws, the url keeps its unencoded form and is only logged.
                Log.e("url error", "url=" + url, e);
            }
        }
        this.url = url;
    }
}
