/*
 * Reads typed config values by key, preferring the system property "debug.<key>" over VStore;
 * missing or malformed values fall back to the caller's default.
 */
package com.ixtafen.util

import android.content.Context

object ConfigReader {

    @JvmStatic
    fun getBoolean(context: Context, key: String, defaultValue: Boolean = false) = try {
        getString(context, key)?.trim()?.let { valueStr ->
            valueStr.equals("true", ignoreCase = true) || valueStr == "1"
        } ?: defaultValue
    } catch (e: Exception) {
        defaultValue
    }

    @JvmStatic
    fun getInt(context: Context, key: String, defaultValue: Int) = try {
        // Unlike getBoolean, there is no trim here: " 12" throws and yields defaultValue.
        getString(context, key)?.toInt()
    } catch (e: Exception) {
        null
    } ?: defaultValue

    @JvmStatic
    fun getString(context: Context, key: String): String? {
        return SystemProp.getString("debug.$key") ?: VStore.getString(context, key)
    }
}
