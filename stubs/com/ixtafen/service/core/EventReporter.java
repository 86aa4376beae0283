// Stand-in for the vendor service library's event reporter (com.ixtafen.service.core.EventReporter):
// there is no event server here, so an event is written to the Android log.
package com.ixtafen.service.core;

import android.util.Log;

import java.util.Map;

public class EventReporter {
    public static void report(String eventName, Map params) {
        Log.i("EventReporter", eventName + " " + params);
    }
}
