package app.config.value

import com.ixtafen.config.EwConfigSDK

/**
 * A config value readable as several types. Two values are equal when their string forms are equal.
 */
abstract class ConfigValueBase {
    abstract val source: EwConfigSDK.ValueSource
    abstract val string: String
    abstract val long: Long
    abstract val int: Int
    abstract val double: Double
    abstract val float: Float
    abstract val boolean: Boolean

    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is ConfigValueBase) return false

        // Equality compares only the string forms, so source and subclass are ignored, e.g. a
        // STATIC "1" equals a REMOTE "1".
        return string == other.string
    }

    override fun hashCode(): Int  {
        return string.hashCode()
    }

    override fun toString(): String {
        return string
    }
}
