/*
 * Plain result holder whose status defaults to 200, while headers and body stay null until set.
 */
package app.net;

import java.net.HttpURLConnection;
import java.util.Map;

public class HttpResponse {

    public int statusCode = HttpURLConnection.HTTP_OK;

    public Map headers = null;

    public byte[] body = null;
}
