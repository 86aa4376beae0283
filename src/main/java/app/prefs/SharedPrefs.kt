/*
 * Reads and writes preference values through entries kept in StatePool rather than calling
 * SharedPreferences directly. Every read and write goes through openEntry, which finds the entry
 * under a file-prefixed key, attaches a PrefsState handler when needed and refreshes it. Reads
 * take the typed value and fall back to the given default when it is null. Writes set the value
 * deferred. getPrefs caches the SharedPreferences object itself in the same pool.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.state2.PrefsState
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue

object SharedPrefs {

    var spfName = "sp_ixtafen"
        private set

    @JvmStatic
    fun getLong(key: String, defaultValue: Long = 0, spfName: String = this.spfName): Long {
        return getEntry(key, defaultValue, spfName).getLong() ?: defaultValue
    }

    @JvmStatic
    fun getInt(key: String, defaultValue: Int = 0, spfName: String = this.spfName): Int {
        return getEntry(key, defaultValue, spfName).getInteger() ?: defaultValue
    }

    @JvmStatic
    fun putDefault(key: String, value: Any) {
        putValue(key, value, spfName)
    }

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean = false, spfName: String = this.spfName): Boolean {
        return getEntry(key, defaultValue, spfName).getBoolean() ?: defaultValue
    }

    @JvmStatic
    fun getPrefs(spfName: String = this.spfName): SharedPreferences? {
        // Cached under the bare file name, not through buildKey.
        val stored = StatePool.getValue(spfName).getRawValue() as? SharedPreferences
        if (stored != null) {
            return stored
        }
        val app = StatePool.getApplication()
        // Returns null when StatePool holds no application.
        return app?.getSharedPreferences(spfName, Context.MODE_PRIVATE)
            ?.also { StatePool.setValue(spfName, it) }
    }

    @JvmStatic
    fun getString(key: String, spfName: String): String? {
        return getEntry(key, null, spfName).getString()
    }

    @JvmStatic
    fun putValue(key: String, value: Any, spfName: String) {
        // Passes no initial value and skips refreshAndNotify before the deferred set.
        val entry = openEntry(key, null, spfName, needRefresh = false)
        entry.setValueDeferred(value)
    }

    @JvmStatic
    fun putTyped(key: String, spfValue: PrefsState, spfName: String = this.spfName) {
        val storeKey = buildKey(key, spfName)
        StatePool.bindHandle(storeKey, spfValue)
    }

    @JvmStatic
    fun getEntry(key: String, value: Any?, spfName: String): StateValue {
        return openEntry(key, value, spfName, needRefresh = true)
    }

    // Keys of any file other than the default one are prefixed with the file name.
    private fun buildKey(key: String, spfName: String): String {
        // Example: key "a" in "sp_ixtafen" stays "a", and in a file "other" it becomes "other-a".
        return if (spfName == this.spfName) {
            key
        } else {
            "$spfName-$key"
        }
    }

    private fun openEntry(
        key: String,
        initialValue: Any?,
        spfName: String,
        needRefresh: Boolean,
    ): StateValue {
        val fullKey = buildKey(key, spfName)
        val entry = StatePool.getValue(fullKey, false)
        // Only an entry without flag 1 gets a new PrefsState handler, so a handler already
        // attached is kept.
        if (entry.hasNoFlag(1)) {
            entry.setHandler(PrefsState(key, spfName, null))
        }
        entry.refresh()
        // For reads the default is applied with flag 100; getString passes null and skips this
        // step.
        if (initialValue != null) {
            entry.setValueWithFlag(initialValue, 100, false)
        }
        if (needRefresh) {
            entry.refreshAndNotify(true)
        }
        return entry
    }
}
