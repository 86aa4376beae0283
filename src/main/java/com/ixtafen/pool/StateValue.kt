/*
 * Wraps one state slot: the key, a swappable ValueState handler that does all value reads and
 * writes, an optional observer list, and a bit-flag set. Typed getters and setters delegate to the
 * current handler, and setHandler carries the previous handler's state into the new one. Flag 1
 * marks a bound custom handler, while flags 4 and 8 lock the enabled switch. Observers are
 * dispatched only on a forced propagate where refresh returns false.
 */
package com.ixtafen.pool

import app.state2.ValueState
import collection.Attachment
import collection.ObserverList
import app.listener.ValueListener

/**
 * [StateStore] 中单个状态值的封装容器。
 *
 * 包含键、观察者列表、标记位和值处理器等信息。
 * 支持状态标记、Tag 绑定、版本追踪等能力。
 *
 * @property value 创建时传入的键对象
 * @constructor 使用指定的键和处理器创建 StateValue
 */
class StateValue(val value: Any?, proxyHandler: ValueState) {
    var tag = 0
    var version = 0
    var observers: ObserverList? = null
        private set
    var changeCount = 0
        private set
    /**
     * Bitmask: 1 means a custom handler is bound; 4 blocks disabling and 8 blocks enabling.
     */
    private var flags = 0
    private var handler: ValueState = proxyHandler
    private var enabled = false

    /**
     * bind runs before enabled is set to true, so the handler sees the entry still disabled while
     * it binds.
     */
    init {
        proxyHandler.bind(this)
        enabled = true
    }

    var isEnabled: Boolean
        get() = enabled
        set(value) {
            // Flag 8 makes enabling a no-op and flag 4 makes disabling a no-op; the call is
            // ignored silently rather than raising an error.
            if (value && hasFlag(8)) return
            if (!value && hasFlag(4)) return
            enabled = value
        }

    fun getAttachment(): Attachment? {
        return null
    }

    fun getRawValue(): Any? = handler.getValue()

    fun getInteger(): Int? = handler.getInt()

    fun getFloat(): Float? = handler.getFloat()

    fun getLong(): Long? = handler.getLong()

    fun getDouble(): Double? = handler.getDouble()

    fun getBoolean(): Boolean? = handler.getBoolean()

    /**
     * onLoad always runs; the handler's refresh runs only when notify is true.
     */
    fun refreshAndNotify(notify: Boolean) {
        handler.onLoad()
        if (notify) {
            handler.refresh()
        }
    }

    fun refresh() {
        handler.onLoad()
    }

    fun setValueWithFlag(value: Any?, flag: Int, refresh: Boolean) {
        handler.setValue(value, flag)
        if (refresh) {
            handler.refresh()
        }
    }

    fun setValueDeferred(value: Any?) {
        handler.setValue(value, 400)
        handler.refresh()
    }

    /**
     * Counts the commits of a new value (ValueState.refresh marks each one).
     */
    fun markChanged() {
        changeCount++
    }

    fun hasNoFlag(flag: Int): Boolean {
        return (flags and flag) == 0
    }

    fun hasFlag(flag: Int): Boolean {
        // Needs every bit of flag to be set, while hasNoFlag needs none. For example, with flags =
        // 1, both hasFlag(3) and hasNoFlag(3) are false.
        return (flags and flag) == flag
    }

    fun addFlag(flag: Int) {
        flags = flags or flag
    }

    fun setHandler(proxy: ValueState) {
        // The old state is copied before the swap so the current value survives, and bind comes
        // after so the new handler is attached to this entry.
        proxy.copyFrom(handler)
        handler = proxy
        proxy.bind(this)
        // 标记已绑定自定义处理器
        addFlag(1)
    }

    fun addObserver(observer: ValueListener) {
        var ob = observers
        if (ob == null) {
            ob = ObserverList()
            observers = ob
        }
        ob.add(observer)
    }

    fun notifyObservers(forcePropagate: Boolean = false) {
        // Observers are reached only when forcePropagate is true and refresh returns false; a null
        // value is never dispatched. The default call therefore only refreshes.
        if (!handler.refresh() && forcePropagate) {
            handler.onSave()
            val v = getRawValue()
            if (v != null) {
                observers?.dispatch(this, v)
            }
        }
    }

    fun getString(): String? {
        return handler.getString()
    }

    companion object
}
