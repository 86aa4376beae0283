package params

import app.state2.ValueState
import com.ixtafen.pool.StatePool

/**
 * Pool handler for "pp_<name>" keys: reads the current value of the default event parameter
 * <name>, which EwEventSDK keeps in the pool under its plain name.
 */
class ParamCompact(private val name: String) : ValueState() {
    override fun getValue(): Any? = StatePool.getCurrentValue(name)
}
