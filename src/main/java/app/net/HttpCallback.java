/*
 * Receives the outcome of a request: either the failing request with its error, or the response.
 */
package app.net;

import java.io.IOException;

public interface HttpCallback {
    void onFailure(RequestConfig config, IOException err);

    void onResponse(HttpResponse response);
}
