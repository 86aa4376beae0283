package com.ixtafen.policy.util

import android.content.Context

internal object RawResourceUtil {
    /**
     * Reads a raw resource as UTF-8 text; null when it cannot be read.
     */
    fun readRawText(context: Context, resId: Int): String? {
        return try {
            context.resources.openRawResource(resId).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
