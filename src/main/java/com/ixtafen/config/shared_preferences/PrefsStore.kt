/*
 * Wraps SharedPreferences with typed getters that return the caller's default instead of throwing.
 * Each getter passes its key and default to readValue together with a reader object for that type.
 * readValue calls the reader only when the key exists and turns any exception into the default.
 * For example, if an Int is stored under a key, getString(key, "x") hits the ClassCastException
 * that SharedPreferences throws and returns "x".
 */
package com.ixtafen.config.shared_preferences

import android.content.SharedPreferences

class PrefsStore(private val instance: SharedPreferences) {
    @Suppress("UNCHECKED_CAST", "UNUSED_ANONYMOUS_PARAMETER")
    fun getString(key: String, defValue: String): String {
        // The cast holds because readValue returns either defValue or GetStringFunction's non-null
        // result.
        return readValue(key, defValue, GetStringFunction) as String
    }

    fun getInt(key: String, defValue: Int): Int {
        return readValue(key, defValue, GetIntFunction) as Int
    }

    fun getLong(key: String, defValue: Long): Long {
        return readValue(key, defValue, GetLongFunction) as Long
    }

    /**
     * The contains check keeps absent keys off the platform getter, and the catch covers stored
     * values of another type.
     */
    fun readValue(key: String, defValue: Any?, call: Function3<SharedPreferences, String, Any?, Any?>): Any? {
        return if (instance.contains(key)) {
            try {
                call(instance, key, defValue)
            } catch (e: Exception) {
                defValue
            }
        } else defValue
    }

    fun contains(key: String): Boolean {
        return instance.contains(key)
    }

    fun edit(): SharedPreferences.Editor {
        return instance.edit()
    }

    private object GetStringFunction : Function3<SharedPreferences, String, Any?, Any?> {
        @Suppress("UnnecessaryVariable")
        override fun invoke(prefs: SharedPreferences, key: String, defValue: Any?): Any? {
            @Suppress("UNCHECKED_CAST")
            return prefs.getString(key, defValue as String) ?: defValue
        }
    }

    private object GetIntFunction : Function3<SharedPreferences, String, Any?, Any?> {
        override fun invoke(prefs: SharedPreferences, key: String, defValue: Any?): Any? {
            // Throws ClassCastException for a non-Int stored value, which readValue converts to
            // the default.
            return prefs.getInt(key, defValue as Int)
        }
    }

    private object GetLongFunction : Function3<SharedPreferences, String, Any?, Any?> {
        override fun invoke(prefs: SharedPreferences, key: String, defValue: Any?): Any? {
            return prefs.getLong(key, defValue as Long)
        }
    }
}
