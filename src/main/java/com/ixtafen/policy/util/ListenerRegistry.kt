/*
 * Holds a duplicate-free set of untyped listeners and calls each through a caller-supplied lambda.
 */
package com.ixtafen.policy.util

import java.util.concurrent.CopyOnWriteArraySet

open class ListenerRegistry {
    private val listeners = CopyOnWriteArraySet<Any>()

    /**
     * 添加一个回调，不能重复添加。
     */
    open fun addListener(listener: Any) {
        listeners.add(listener)
    }

    /**
     * 通知所有回调
     *
     * @param origin 未使用。
     *
     * @param call 回调。
     */
    fun notifyListeners(origin: Boolean = true, call: (Any) -> Unit) {
        if (listeners.isEmpty()) {
            return
        }
        // Iterates a copy, so listeners added during dispatch are called only on the next notify.
        val list = listeners.toList()
        list.forEach(call)
    }
}
