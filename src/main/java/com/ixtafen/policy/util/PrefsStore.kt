/*
 * Gives static access to the private preference file ew_policy, opening it by name on each call.
 * Reads are wrapped in PolicyPreferences so missing or mistyped keys return the default, and
 * writes go through the androidx edit extension, which applies each change in its own editor
 * without waiting for disk.
 */
package com.ixtafen.policy.util

import android.content.Context
import androidx.core.content.edit

internal object PrefsStore {
    fun getPreferences(context: Context): PolicyPreferences =
        PolicyPreferences(
            context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE)
        )

    fun putString(context: Context, key: String, value: String) {
        context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE)
            .edit { putString(key, value) }
    }

    /**
     * A key written as another type, for example bootCount saved with putString, reads back as
     * defValue.
     */
    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean =
        PolicyPreferences(context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE))
            .getBoolean(key, defValue)

    fun putBoolean(context: Context, key: String, value: Boolean) {
        context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE)
            .edit { putBoolean(key, value) }
    }

    fun getInt(context: Context, key: String, defValue: Int): Int =
        PolicyPreferences(context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE))
            .getInt(key, defValue)

    fun putInt(context: Context, key: String, value: Int) {
        context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE)
            .edit { putInt(key, value) }
    }

    fun getLong(context: Context, key: String, defValue: Long): Long =
        PolicyPreferences(context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE))
            .getLong(key, defValue)

    /**
     * Every method here uses the same file, so these keys share one namespace with bootTime and
     * bootCount.
     */
    fun putLong(context: Context, key: String, value: Long) {
        context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE)
            .edit { putLong(key, value) }
    }

    // Stores only the first non-null value, in the order boolean, int, string, long.
    fun putValue(
        context: Context,
        key: String,
        b: Boolean? = null,
        integer: Int? = null,
        s: String? = null,
        l: Long? = null
    ) {
        // With every value null the editor still opens and applies with no change; passing both b
        // and l stores only b.
        context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE)
            .edit {
                when {
                    b != null -> putBoolean(key, b)
                    integer != null -> putInt(key, integer)
                    s != null -> putString(key, s)
                    l != null -> putLong(key, l)
                }
            }
    }
}
