// Stand-in for Adjust's AdjustEvent: an event token with revenue and parameters.
package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdjustEvent {
    final String eventToken;
    Double revenue;
    String currency;
    final Map<String, String> partnerParameters = new HashMap<>();
    final Map<String, String> callbackParameters = new HashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    /**
     * This stub keeps any key or value, but Adjust's event skips empty ones.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }
}
