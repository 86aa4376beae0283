// Stand-in for Yifan's in-app purchase config (com.yifants.sdk.purchase.GIAPConfig): a debug flag.
package com.yifants.sdk.purchase;

public class GIAPConfig {
    private static boolean debugAble;

    public static void setDebugAble(boolean enabled) {
        debugAble = enabled;
    }
}
