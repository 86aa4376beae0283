/*
 * Offers findKey, which returns null for every context and key.
 */
package com.ixtafen.util

import android.content.Context

object ValueStore {
    private var enabled = true

    @JvmStatic
    fun findKey(context: Context, key: String): String? {
        return null
    }

}
