// Stand-in for Yifan data acquisition (com.fineboost.sdk.dataacqu.listener.AcquInitCallBack).
package com.fineboost.sdk.dataacqu.listener;

public interface AcquInitCallBack {
    void onInitFailed(String error);

    void onInitSuccess();
}
