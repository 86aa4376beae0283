package lifecycle

import android.app.Activity

/**
 * Tells whether an activity can no longer take results: missing, finishing or destroyed.
 */
object ActivityChecker {
    @JvmStatic
    fun isInvalid(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed
}
