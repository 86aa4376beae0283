package app.config.value

import com.ixtafen.config.EwConfigSDK

/**
 * Base class for resolving how the accessor methods will return values. Subclasses can decide how and where
 * values will be resolved in their methods.
 */
abstract class ChainedConfigValue : ConfigValueBase() {

    private var fallback: ChainedConfigValue? = null

    var fallbackEnabled = false

    var valueSource = EwConfigSDK.ValueSource.LOCAL_SAVED


    /**
     * A set fallback shadows this value in every accessor, and reads recurse down the chain before
     * this object's own read methods run.
     */
    final override val string: String get() = fallback?.string ?: readString()

    final override val source: EwConfigSDK.ValueSource get() = fallback?.source ?: readSource()


    final override val boolean: Boolean
        get() = if(fallback != null) fallback!!.boolean else readBoolean()


    final override val float: Float
        get() = if(fallback != null) fallback!!.float else readFloat()

    final override val double: Double
        get() = if(fallback != null) fallback!!.double else readDouble()

    final override val long: Long
        get() = if(fallback != null) fallback!!.long else readLong()

    final override val int: Int
        get() = if(fallback != null) fallback!!.int else readInt()

    /**
     * Returns the fallback value and then sets it to `null`.
     */
    fun detachFallback(): ChainedConfigValue? {
        // Clearing the fallback makes later reads come from this object's own read methods, while
        // the returned chain stays usable by the caller.
        val resolver = fallback
        fallback = null
        return resolver
    }

    protected abstract fun readInt(): Int
    protected abstract fun readLong(): Long
    protected abstract fun readString(): String
    protected abstract fun readFloat(): Float
    protected abstract fun readDouble(): Double
    protected abstract fun readSource(): EwConfigSDK.ValueSource
    protected abstract fun readBoolean(): Boolean
}
