package com.ixtafen.policy.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.style.URLSpan
import android.view.View

/**
 * Link span that opens its url without crashing when nothing handles it. With ownAppOnly set,
 * the app's own ew:// pages (the policy screens) are opened inside this app.
 */
class SafeURLSpan(url: String, private val ownAppOnly: Boolean) : URLSpan(url) {
    override fun onClick(widget: View) {
        val context = widget.context
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (ownAppOnly && url.startsWith("ew://")) {
            intent.setPackage(context.packageName)
        }
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
