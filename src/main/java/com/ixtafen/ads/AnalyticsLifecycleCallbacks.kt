/*
 * Forwards activity pause and resume events to MobclickAgent so analytics sessions follow the
 * activities.
 */
package com.ixtafen.ads

import android.app.Activity
import com.umeng.analytics.MobclickAgent

class AnalyticsLifecycleCallbacks : ActivityCallbacksAdapter() {
    override fun onActivityPaused(activity: Activity) {
        MobclickAgent.onPause(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        MobclickAgent.onResume(activity)
    }
}
