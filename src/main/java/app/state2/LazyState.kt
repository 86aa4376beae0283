/*
 * Loads its value once, on the first read, by calling the loader with the pool's Application, then
 * returns that cached result on later reads; binding adds flag 8.
 */
package app.state2

import android.app.Application
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue

internal class LazyState private constructor(
    private val loader: Function1<Application?, Any?>?,
    private var cachedValue: Any?
) : ValueState() {
    private var loaded = false
    constructor(loadValue: Function1<Application?, Any?>) : this(loadValue, null)

    override fun bind(stateValue: StateValue) {
        super.bind(stateValue)
        stateValue.addFlag(8)
    }

    override fun getValue(): Any? {
        // The loaded flag, not a null check, marks the load as done, so a loader that returns null
        // is still called only once.
        if(!loaded) {
            cachedValue = loader?.invoke(StatePool.getApplication())
            loaded = true
        }
        return cachedValue
    }
}
