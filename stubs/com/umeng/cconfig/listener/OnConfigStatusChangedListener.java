// Stand-in for Umeng remote config (com.umeng.cconfig.listener.OnConfigStatusChangedListener).
package com.umeng.cconfig.listener;

public interface OnConfigStatusChangedListener {
    void onFetchComplete();

    void onActiveComplete();
}
