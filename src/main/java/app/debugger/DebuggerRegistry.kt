package app.debugger

import app.prefs.SharedPrefs
import app.state2.ValueState
import com.ixtafen.debugger.item.ItemGroup
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateStore

object DebuggerRegistry {
    val pool = object : StateStore() {
        override fun createHandle(key: Any): ValueState =
            ValueState()
    }
    /**
     * The lists run in parallel: keys[i] names items[i], so both must always be added together.
     */
    val keys = ArrayList<String>(16)
    private val items = ArrayList<ItemGroup>(16)
    /**
     * Enabled only when the pooled value is exactly Boolean true; null or any other value counts
     * as off.
     */
    // Fault: getValue() gave the entry's key (the property name), never the property, so the adb
    // switch never took effect; the property is read as a Boolean.
    private var debuggerEnabled = true == StatePool.getValueHolder("debug.ixtafen.debugger").getBoolean()
    private var prefsLoaded = false
    private var _inner = false

    init {
        // "appInfo" always occupies index 0, ahead of every registered group.
        keys.add(0, "appInfo")
        items.add(0, ItemGroup("应用信息", expanded = true))
    }

    val isDebuggerEnabled: Boolean
        get() {
            // Once enabled, the preferences are never consulted here again.
            if (!debuggerEnabled && !prefsLoaded) {
                // Only marked as loaded once the preferences are actually available
                SharedPrefs.getPrefs("debugger_info")?.let {
                    debuggerEnabled = it.getBoolean("debugger_enable", false)
                    prefsLoaded = true
                }
            }
            return debuggerEnabled
        }

    var isItemsEnabled: Boolean get() = _inner; set(v) { _inner = v }


    /**
     * Groups stay hidden, as an empty list, until isItemsEnabled is set.
     */
    val visibleItems: Collection<ItemGroup> get() = if (_inner) items else emptyList()

    fun setDebuggerEnabled(enabled: Boolean) {
        SharedPrefs.putValue("debugger_enable", enabled, "debugger_info")
        debuggerEnabled = enabled
    }

    fun clearPreferences() {
        SharedPrefs.getPrefs("debugger_info")?.edit()?.also {
            it.clear()
            it.apply()
        }
    }

    @JvmStatic
    fun register(key: String, item: ItemGroup) {
        // Registrations made while disabled are dropped, not queued.
        if (!isDebuggerEnabled) return
        keys.add(key)
        items.add(item)
    }

    @JvmStatic
    fun findItem(key: String): ItemGroup? {
        // With duplicate keys, the first registered group wins.
        val index = keys.indexOf(key)
        return if (index == -1) null else items[index]
    }
}
