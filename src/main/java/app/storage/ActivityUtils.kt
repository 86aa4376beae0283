/*
 * Walks a context's wrapper chain to find its activity and reports its finishing or destroyed
 * state; with no activity found both checks answer false, and isActivityValid also answers false.
 */
package app.storage

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Whether the activity behind a context can still show UI.
 */
object ActivityUtils {

    @JvmStatic
    fun isFinishing(context: Context?): Boolean = findActivity(context)?.isFinishing ?: false

    @JvmStatic
    fun isActivityFinishing(context: Context?): Boolean = isFinishing(context)

    @JvmStatic
    fun isDestroyed(context: Context?): Boolean {
        val activity = findActivity(context) ?: return false
        return activity.isFinishing || activity.isDestroyed
    }

    @JvmStatic
    fun isActivityValid(context: Context?): Boolean = findActivity(context) != null && !isDestroyed(context)

    private fun findActivity(context: Context?): Activity? {
        var c = context
        // Peels wrappers through baseContext until one is an Activity; a context that is not a
        // wrapper ends the search with null.
        while (c is ContextWrapper) {
            if (c is Activity) {
                return c
            }
            c = c.baseContext
        }
        return null
    }
}
