/*
 * Gives an abstract Application.ActivityLifecycleCallbacks whose callbacks all do nothing except
 * onActivityResumed, which subclasses must supply, so they override only the lifecycle events they
 * need.
 */
package com.ixtafen.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle

abstract class ActivityCallbacksAdapter:  Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

}
