// Stand-in for Yifan remote config (com.fineboost.sdk.cconfig.listener.ConfigStatusChangedListener).
package com.fineboost.sdk.cconfig.listener;

public interface ConfigStatusChangedListener {
    void onFetchComplete();

    void onActiveComplete();
}
