/*
 * Backs a state with one SharedPreferences key: onLoad reads the key once and stages it through
 * setValue, and onSave writes the committed value back or removes the key. Values go through
 * ValueState's versioned staging, so observers see them only when refresh commits them, and
 * refresh is what calls onSave.
 */
package app.state2

import android.content.Context
import android.content.SharedPreferences
import app.prefs.SharedPrefs

class PrefsState(
    private val key: String,
    private val spfName: String,
    private val defaultValue: Function0<Any?>?
) : ValueState() {

    private val context: Context? = null

    private fun getPreferences(): SharedPreferences? {
        val spf = spfName ?: SharedPrefs.spfName
        return if (context != null) {
            context.getSharedPreferences(spf, Context.MODE_PRIVATE)
        } else {
            SharedPrefs.getPrefs(spf)
        }
    }

    /**
     * Returns the raw stored object of whatever type it has, or null when the key is absent.
     */
    private fun readPref(): Any? {
        val prefs = getPreferences()
        if (prefs?.contains(key) == true) {
            return prefs.getAll()?.get(key)
        }
        return null
    }

    override fun onSave() {
        val value = getCachedValue()
        val editor = getPreferences()?.edit()
        // Types other than Int, Boolean, Float, Long and String write nothing, though apply still
        // runs.
        if(value == null) editor?.remove(key)
        else if (value is Int) editor?.putInt(key, value)
        else if (value is Boolean) editor?.putBoolean(key, value)
        else if (value is Float) editor?.putFloat(key, value)
        else if (value is Long) editor?.putLong(key, value)
        else if (value is String) editor?.putString(key, value)
        editor?.apply()
    }

    override fun onLoad() {
        // Flag 2 marks a finished load, so after the first call later onLoad calls return at once.
        if (stateValue.hasFlag(2)) return
        // A stored value is staged at version 200 and a default at 150; the default is used only
        // when the key is missing and is dropped if a higher version is already held.
        readPref()?.let {
            setValue(it, 200)
        } ?: run { defaultValue?.invoke()?.takeIf { it != null }?.let { setValue(it, 150) } }
        stateValue.addFlag(2)
    }

    companion object Factory {
        fun create(key: String, spfName: String, defaultValue: Function0<Any?>? = null): PrefsState {
            return PrefsState(key, spfName, defaultValue)
        }
    }
}
