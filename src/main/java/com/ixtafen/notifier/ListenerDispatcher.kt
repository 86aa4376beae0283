package com.ixtafen.notifier

import java.util.concurrent.CopyOnWriteArraySet

open class ListenerDispatcher {
    /**
     * Iteration works on a snapshot, so listeners added or removed during dispatch do not disturb
     * the loop.
     */
    val listeners = CopyOnWriteArraySet<Any>()

    fun notifyListeners(mainThread: Boolean = true, call: (listener: Any) -> Unit) {
        if(listeners.isEmpty()) return
        MainThread.runOnMain(mainThread) {
            for(listener in listeners) {
                call(listener)
            }
        }
    }
}
