// Stand-in for Umeng common SDK (com.umeng.commonsdk.UMConfigure): no app key, logging switch only.
package com.umeng.commonsdk;

public class UMConfigure {
    public static String sAppkey = "";

    public static void setLogEnabled(boolean enabled) {
    }
}
