/*
 * Forwards events to YFDataAgent, setting the agent up in the constructor and retrying on each
 * logEvent until setup succeeds; events are dropped while setup fails, and errors from event are
 * only printed.
 */
package com.ixtafen.nativead;

import com.fineboost.sdk.dataacqu.YFDataAgent;

import java.util.Map;

import sdk.EventTracker;

class SdkEventTracker implements EventTracker {

    private YFDataAgent sdkAgent;
    private boolean initialized = false;

    public SdkEventTracker() {
        initSdk();
    }

    @Override
    public void logEvent(String s, Map map) {
        if(!initialized) initSdk();
        if(initialized) {
            try {
                sdkAgent.event(s, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initSdk() {
        try {
            // Agent logging is switched on only when AdLogger.debug is set.
            if(AdLogger.debug){
                YFDataAgent.setLogSwitch(true);
            }
            sdkAgent =YFDataAgent.sharedInstance("YOUR_DATA_AGENT_APP_KEY");
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
