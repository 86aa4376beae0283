/*
 * Holds listeners of any type, null included, and runs an action on each; a HashSet stores them,
 * so a repeated register is ignored.
 */
package app.events

import java.util.HashSet

open class ListenerSet {
    private val listeners = HashSet<Any?>()

    open fun register(obj: Any?) {
        listeners.add(obj)
    }

    open fun unregister(obj: Any?) {
        listeners.remove(obj)
    }

    fun dispatch(action: (Any?) -> Unit) {
        if (listeners.isEmpty()) return
        // Iterating over a copy lets the action register or unregister listeners; a listener
        // removed during dispatch is skipped, and one added during dispatch waits until the next
        // call.
        val snapshot = HashSet(listeners)
        for (snapshotListener in snapshot) {
            if (snapshotListener in listeners) {
                action(snapshotListener)
            }
        }
    }
}
