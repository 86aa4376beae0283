/*
 * Stand-in for SafeDK's brand-safety touch detector (not served by the registries here): SafeDK
 * records touches on ad views; without the SDK there is nothing to record.
 */
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;
import android.view.View;

public class DetectTouchUtils {
    public static void viewOnTouch(String sdkPackage, View view, MotionEvent event) {
    }
}
