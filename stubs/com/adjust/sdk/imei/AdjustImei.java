// Stand-in for Adjust's IMEI plugin (adjust-android-imei): reading is a no-op here.
package com.adjust.sdk.imei;

public class AdjustImei {
    public static void readImei() {
    }
}
