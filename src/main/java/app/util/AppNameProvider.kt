/*
 * Looks up the application's label resource id and returns its string.
 */
package app.util

import android.content.Context

object AppNameProvider {
    fun getAppName(context: Context): String {
        val labelRes = context.applicationInfo.labelRes
        return context.resources.getString(labelRes)
    }
}
