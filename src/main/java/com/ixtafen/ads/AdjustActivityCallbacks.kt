/*
 * Reports each activity resume and pause to Adjust once this is registered as Application
 * lifecycle callbacks.
 */
package com.ixtafen.ads

import android.app.Activity
import com.adjust.sdk.Adjust

class AdjustActivityCallbacks : ActivityCallbacksAdapter() {
    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
    }

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

}
