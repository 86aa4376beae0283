/*
 * Keeps a Long bit mask in a SharedPref; bits are only ever added, by OR.
 */
package com.ixtafen.sp_state_notifier

import com.ixtafen.shared_preferences.SharedPref

class BitFlagState(prefix: String?, key: String, defaultValue:Long) {

    constructor(key: String, defaultValue: Long = 0L) : this(null, key, defaultValue)

    private val pref = SharedPref(prefix, key, defaultValue, null, null)

    fun addFlags(flags: Long) {
        pref.value = pref.value.toLong() or flags
    }

    fun addFlagsIfNotSet(flags: Long, addAction: () -> Boolean): Boolean {
        // True only when none of the given bits are set; this is also the return value, whatever
        // addAction returns.
        val hasFlags = (pref.value.toLong() and flags) == 0L
        if (hasFlags && addAction()) {
            addFlags(flags)
        }
        return hasFlags
    }
}
