/*
 * Keeps listeners in a copy-on-write set and passes each to a callback, by default routed to the
 * Android main thread through MainThread.
 */
package com.ixtafen.notifier

import java.util.concurrent.CopyOnWriteArraySet

open class ListenerDispatcher<T> {
    val listeners = CopyOnWriteArraySet<T>()

    fun notifyListeners(mainThread: Boolean = true, call: (listener: T) -> Unit) {
        if(listeners.isEmpty()) return
        MainThread.runOnMain(mainThread) {
            for(listener in listeners) {
                call(listener)
            }
        }
    }
}
