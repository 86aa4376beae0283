/*
 * Builds a PrefsStore over the app-private preferences file named by PREFS.
 */
package com.ixtafen.config.shared_preferences

import android.content.Context

object PrefsStoreFactory {
    private const val PREFS = "ew_analytics"

    fun create(context: Context): PrefsStore =
        PrefsStore(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE))
}
