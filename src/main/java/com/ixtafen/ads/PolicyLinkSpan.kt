/*
 * Link span that opens the SDK's privacy policy or terms screen instead of following its URL. A
 * URL containing "term" picks the terms screen. Without an Activity, it shows the policy dialog
 * from the view's plain Context.
 */
package com.ixtafen.ads

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.text.style.URLSpan
import android.view.View

class PolicyLinkSpan(
    private val activity: Activity?,
    private val span: URLSpan,
    url: String
) : URLSpan(url) {
    private var lastClickTime = 0L

    override fun onClick(widget: View) {
        // Debounce: a tap less than 500 ms after the last handled click is dropped; lastClickTime
        // updates only on handled clicks.
        if (SystemClock.elapsedRealtime() - lastClickTime > 500L) {
            ((activity ?: widget.context) as? Activity)?.let { act ->
                if (!span.url.contains("term")) {
                    IxtafenSdkComponent.showPrivatePolicy(act)
                } else {
                    IxtafenSdkComponent.showTerms(act)
                }
            } ?: let {
                showPolicyDialogAsync(widget.context, !span.url.contains("term"))
            }
            lastClickTime = SystemClock.elapsedRealtime()
        }
    }
}
