/*
 * Keeps a thread-safe map of lazily created StateValue entries, all built through
 * getOrCreateEntry. A new entry's handler comes from a creator registered with setCreator if one
 * matches, otherwise from createHandle. Every read path creates the key, so querying an unknown
 * key leaves an entry behind.
 */
package com.ixtafen.pool

import app.state2.ValueState
import collection.CreatorRegistry
import java.util.concurrent.ConcurrentHashMap

/**
 * 通用的键值状态存储仓库。
 *
 * 基础功能：按键存取状态值、观察者管理、动态值创建器注册。
 * 子类可以重写 [createHandle] 来自定义值类型的处理行为。
 */
open class StateStore {

    private val entries = ConcurrentHashMap<Any, StateValue>()

    /**
     * Created only on the first setCreator call; while it is null, createHandle alone decides the
     * handler.
     */
    private var creator: CreatorRegistry? = null

    /**
     * 根据键创建对应的值处理器。
     *
     * 默认返回基础处理器，子类可重写。
     *
     * @param key 状态键
     * @return [ValueState] 值处理器实例
     */
    protected open fun createHandle(key: Any): ValueState = ValueState()

    protected fun getOrCreateEntry(key: Any, defValue: Any?, sync: Boolean): StateValue {
        var entry = entries[key]
        if (entry == null) {
            // 优先使用通过 setCreator 注册的创建器
            val value = creator?.getHandle(key) ?: createHandle(key)
            entry = StateValue(key, value)
            if (defValue != null) {
                // The default applies only at creation, with flag 100; later calls with a
                // different default do not change an existing value.
                entry.setValueWithFlag(defValue, 100, false)
            }
            // If two threads create the same key, putIfAbsent keeps the first entry and both
            // callers get that instance.
            entry = entries.putIfAbsent(key, entry) ?: entry
        }
        if (sync) {
            entry.refresh()
            entry.notifyObservers()
        }
        return entry
    }

    protected fun getEntryWithDefault(key: Any, defValue: Any?): StateValue {
        return getOrCreateEntry(key, defValue, sync = true)
    }

    fun setCreator(creator: (String) -> ValueState?) {
        (this.creator ?: CreatorRegistry().also { this.creator = it }).register(creator)
    }

    fun getValue(key: Any, sync: Boolean = false): StateValue {
        return getOrCreateEntry(key, null, sync)
    }

    /**
     * 为指定键绑定自定义 [ValueState] 处理器。
     *
     * @param key 状态键
     * @param valueHandle 自定义值处理器
     */
    fun bindHandle(key: Any, valueHandle: ValueState) {
        getValue(key).setHandler(valueHandle)
    }

    /**
     * 获取指定键的值。
     *
     * 如果键不存在，会自动创建。
     *
     * @param key 状态键
     * @return 状态值，不存在则为 `null`
     */
    fun getCurrentValue(key: Any): Any? {
        return getValue(key, true).getRawValue()
    }

    /**
     * 设置指定键的值。
     *
     * @param key 状态键
     * @param value 要设置的值
     */
    fun setValue(key: Any, value: Any?) {
        // Writes with flag 400 and then refreshes the handler at once.
        getValue(key).setValueDeferred(value)
    }

}
