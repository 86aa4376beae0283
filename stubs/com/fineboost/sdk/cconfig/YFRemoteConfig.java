// Stand-in for Yifan remote config (com.fineboost.sdk.cconfig.YFRemoteConfig): no server; every key is unset (null) and the
// fetch listener is never called.
package com.fineboost.sdk.cconfig;

import com.fineboost.sdk.cconfig.listener.ConfigStatusChangedListener;

public class YFRemoteConfig {
    private static final YFRemoteConfig INSTANCE = new YFRemoteConfig();

    public static YFRemoteConfig getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public String getConfigValue(String key) {
        return null;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
    }

    public void setOnNewConfigfecthed(ConfigStatusChangedListener listener) {
    }

    public void activeFetchConfig() {
    }
}
