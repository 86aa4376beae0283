package com.ixtafen.sdkx

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

/**
 * SDK host services (launch flow, online params, events, policy pages, rating, purchases).
 * Every member has a default, so the empty fallback in [sdkX] is a plain `object : SdkXComponent {}`.
 */
interface SdkXComponent {
    /**
     * Runs the launch steps in order and answers once. By default every step passes and the last
     * requested action (SHOW_POLICY when none) is reported as granted.
     */
    fun launchFlow(
        activity: AppCompatActivity,
        actions: List<LaunchAction>? = null,
        callback: (LaunchAction, Boolean) -> Unit
    ) {
        callback(actions?.lastOrNull() ?: LaunchAction.SHOW_POLICY, true)
    }

    fun checkNetworkAvailable(activity: Activity): Boolean = true

    fun getOnlineParam(key: String): String = ""

    fun getChannel(): String = ""

    fun getUniqueId(): String = ""

    fun trackEvent(endPoint: EventEndPoint, key: String, eventParams: Map<String, Any?>?) {}

    fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any) {}

    fun showPrivatePolicy(activity: Activity) {}

    fun showTerms(activity: Activity) {}

    fun showRateDialog(activity: Activity, useShow: Boolean) {}

    fun showRateDialog(activity: Activity, useShow: Boolean, threshold: Int, callback: ((Int) -> Unit)? = null) {}

    fun hasAdCard(): Boolean = false

    fun showAdCard(eventParams: Map<String, Any?>) {}

    fun showFeedback() {}

    fun verifyPurchase(purchase: Purchase) {}
}
