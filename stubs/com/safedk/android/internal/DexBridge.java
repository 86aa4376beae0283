/*
 * Stand-in for SafeDK's instrumentation bridge (not served by the registries here): the hook the
 * SafeDK build step adds at the start of Application.onCreate; it has nothing to do here.
 */
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
