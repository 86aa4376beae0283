package com.ixtafen.policy.util

import app.state.StateHolder

/**
 * Spreads a change of the stored policy state to the in-memory copy the SDK reads.
 */
internal object PolicyStateCenter {
    interface StateObserver {
        fun onStateChanged(state: StateHolder)
    }

    private val observer = object : StateObserver {
        override fun onStateChanged(state: StateHolder) {
            PolicyStateHolder.stateFlags.copyFrom(state)
        }
    }

    fun getObserver(): StateObserver = observer
}
