/*
 * Binds one typed preference key to a shared state-pool entry. The pool getter builds the pool key
 * from the file name and key, attaches a prefs-backed handler when the entry lacks that flag, and
 * caches the entry. Reading value refreshes the entry and picks a typed getter from the runtime
 * type of defaultValue. Writing defers the change to the pool.
 */
package com.ixtafen.shared_preferences

import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue
import app.debugger.SharedPrefValueItem
import app.prefs.SharedPrefs
import app.state2.PrefsState

open class SharedPref<T>(
    private val prefix: String?,
    val key: String,
    val defaultValue: T,
    val syncKey: String?,
    private val fallback: (() -> Any?)?
) {

    private var cachedPool: StateValue? = null

    init {
        if (syncKey != null) {
            SharedPrefValueItem.register(SharedPrefValueItem(this))
        }
    }

    @Suppress("UNCHECKED_CAST")
    var value: T
        get() {
        val pool = this.pool
        pool.refreshAndNotify(true)
        // For example, a Long default of 5 with nothing stored returns 5; a default of any other
        // type always comes back as defaultValue.
        val result: Any? = when (defaultValue) {
            is Int -> pool.getInteger() ?: defaultValue
            is Boolean -> pool.getBoolean() ?: defaultValue
            is Float -> pool.getFloat() ?: defaultValue
            is Long -> pool.getLong() ?: defaultValue
            is String -> pool.getString() ?: defaultValue
            else -> defaultValue
        }
        return result as T
    }
        set(value) {
        pool.setValueDeferred(value)
    }

    val pool: StateValue
        get() {
        if (cachedPool != null) {
            return cachedPool!!
        }
        val name = prefix ?: SharedPrefs.spfName
        // 非默认文件时，状态键为 "文件名-key"
        val poolKey = if (name == SharedPrefs.spfName) key else "$name-$key"
        val stateValue = StatePool.getValue(poolKey, false)
        if (stateValue.hasNoFlag(1)) {
            stateValue.setHandler(PrefsState.create(key, name) {
                // A non-null fallback result takes precedence over defaultValue as the handler's
                // default.
                val fallback = fallback?.invoke()
                fallback ?: defaultValue as Any
            })
        }
        cachedPool = stateValue
        return stateValue
    }
}
