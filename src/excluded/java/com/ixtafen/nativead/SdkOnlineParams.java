/*
 * Answers online-parameter lookups by passing each key to SDKAgent, and exposes SDKAgent's
 * check-control flag; callers share the one static instance.
 */
package com.ixtafen.nativead;

import com.yifants.sdk.SDKAgent;

import sdk.OnlineParamProvider;

class SdkOnlineParams implements OnlineParamProvider {

    public static final SdkOnlineParams instance = new SdkOnlineParams();

    @Override
    public String getOnlineParam(String key) {
        return SDKAgent.getOnlineParam(key);
    }

    public static boolean isCheckCtrlEnabled() {
        return SDKAgent.getCheckCtrl();
    }
}
