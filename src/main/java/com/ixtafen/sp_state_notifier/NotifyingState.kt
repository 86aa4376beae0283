/*
 * Wraps a SharedPref value and relays the changes its pool reports to registered EventCallback
 * listeners, passing the new value and this state as the source.
 */
package com.ixtafen.sp_state_notifier

import com.ixtafen.notifier.EventCallback
import com.ixtafen.notifier.ListenerDispatcher
import com.ixtafen.pool.StateValue
import com.ixtafen.shared_preferences.SharedPref
import app.listener.ValueListener

class NotifyingState(prefix: String?, key: String, defaultValue: Any?, syncKey: String?, fallback: (() -> Any?)?) : ListenerDispatcher<EventCallback>() {

    private val state = SharedPref<Any?>(prefix, key, defaultValue, syncKey, fallback)

    var value: Any?
        get() = state.value
        set(value) {
            state.value = value
        }

    init {
        state.pool.addObserver(object : ValueListener {
            override fun onValueChanged(target: StateValue, value: Any, extra: Any?) {
                // Here value is the callback parameter, not the property; listeners get that new
                // value with this NotifyingState as the source.
                value?.let { newValue ->
                    notifyListeners { it.onEvent(newValue, this@NotifyingState) }
                }
            }
        })
    }

}
