/*
 * Records named events, either with one string value or with a string map.
 */
package analytics;

import java.util.Map;

public interface EventTracker {

    void logEvent(String name, String value);

    void logEventWithParams(String name, Map<String, String> params);
}
