/*
 * Listeners are kept in a copy-on-write list, so each dispatch runs over a snapshot: a listener
 * added during a dispatch is not reached by it. dispatch and onInit pass a null old value; only
 * onChange passes the previous one.
 */
package collection

import app.listener.ValueListener
import com.ixtafen.pool.StateValue
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Observers of one [StateValue]; every dispatch reaches them in the order they were added.
 */
class ObserverList {
    private val listeners = CopyOnWriteArrayList<ValueListener>()

    fun add(listener: ValueListener) {
        listeners.add(listener)
    }

    fun dispatch(target: StateValue, value: Any) {
        listeners.forEach { it.onValueChanged(target, value, null) }
    }

    fun onInit(target: StateValue, value: Any) {
        listeners.forEach { it.onValueChanged(target, value, null) }
    }

    fun onChange(target: StateValue, value: Any, oldValue: Any?) {
        listeners.forEach { it.onValueChanged(target, value, oldValue) }
    }
}
