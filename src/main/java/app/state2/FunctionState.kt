/*
 * Computes its value fresh on every read by calling the supplied getter with the pool's
 * Application; nothing is cached, and binding adds flag 4.
 */
package app.state2

import android.app.Application
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue

internal class FunctionState(private val getter: Function1<Application?, Any?>) : ValueState() {
    override fun bind(stateValue: StateValue) {
        super.bind(stateValue)
        stateValue.addFlag(4)
    }

    override fun getValue(): Any? {
        return getter.invoke(StatePool.getApplication())
    }
}
