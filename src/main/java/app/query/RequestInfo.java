/*
 * Holds a request token with a static prefix in front and builds a Bundle that carries the
 * query-info type.
 */
package app.query;

import android.os.Bundle;

public class RequestInfo {
    public static String requesterType = "requester_type_5";

    public static String queryInfoTypeKey = "query_info_type";

    public static String prefix = "UnityScar";

    private String token;

    public RequestInfo(String tokenString) {
        // The prefix is read at construction, so changing the static field later affects only new
        // instances; token "abc" becomes prefix + "abc".
        this.token = prefix + tokenString;
    }

    public Bundle toBundle() {
        // The bundle carries only the type entry, not the token.
        Bundle bundle = new Bundle();
        bundle.putString(queryInfoTypeKey, requesterType);
        return bundle;
    }

    public String getToken() {
        return token;
    }
}
