/*
 * Wraps a SharedPreferences instance so each typed getter goes through readValue, which returns
 * the caller's default instead of throwing when a key is absent or holds another type; edit()
 * hands out the underlying editor directly.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

class PolicyPreferences(private val instance: SharedPreferences) {
    fun contains(key: String) = instance.contains(key)

    /**
     * A stored null string also yields defValue, so the result is never null.
     */
    fun getString(key: String, defValue: String): String = readValue(key, defValue) { name, fallback ->
        getString(name, fallback) ?: fallback
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = readValue(key, defValue) { name, fallback ->
        getBoolean(name, fallback)
    }

    fun getInt(key: String, defValue: Int): Int = readValue(key, defValue) { name, fallback ->
        getInt(name, fallback)
    }

    fun getLong(key: String, defValue: Long): Long = readValue(key, defValue) { name, fallback ->
        getLong(name, fallback)
    }

    fun getFloat(key: String, defValue: Float): Float = readValue(key, defValue) { name, fallback ->
        getFloat(name, fallback)
    }

    fun edit(): SharedPreferences.Editor = instance.edit()

    // Falls back to defValue when the key is missing or the stored value has another type.
    fun <T> readValue(key: String, defValue: T, reader: SharedPreferences.(String, T) -> T): T {
        if (!instance.contains(key)) return defValue
        return try {
            // The reader runs with the preferences as receiver, so a type mismatch, such as
            // reading an int stored as a string, lands in the catch.
            instance.reader(key, defValue)
        } catch (e: Exception) {
            defValue
        }
    }
}
