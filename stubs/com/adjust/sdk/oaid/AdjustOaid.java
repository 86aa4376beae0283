// Stand-in for Adjust's OAID plugin (adjust-android-oaid): reading is a no-op here.
package com.adjust.sdk.oaid;

public class AdjustOaid {
    public static void readOaid() {
    }
}
