package com.ixtafen.dialog.rate

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.SystemClock

/**
 * Store helpers of the rate dialog: a tap throttle, a class probe, and opening this app's page in
 * the store (the market app, or the store web page when no market app is there).
 */
object StoreUtils {
    private const val THROTTLE_MS = 500L
    private var lastTap = 0L

    /**
     * True when the previous tap was less than 500 ms ago; the tap is then to be ignored.
     */
    fun isThrottled(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastTap < THROTTLE_MS) return true
        lastTap = now
        return false
    }

    fun hasClass(name: String): Boolean = try {
        Class.forName(name)
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    fun openStore(activity: Activity) {
        val pkg = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg"))
            )
        }
    }
}
