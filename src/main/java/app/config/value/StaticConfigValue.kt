/*
 * Holds a fixed string as a config value and parses it into the requested type on every read. Each
 * typed read first checks for a STATIC source with a null or empty value and returns a zero-like
 * result. Otherwise it trims the resolved string and parses it, and turns a NumberFormatException
 * into an IllegalArgumentException that quotes the trimmed text.
 */
package app.config.value

import com.ixtafen.config.EwConfigSDK

/**
 * Config value backed by a fixed string. A null or empty value falls back to the given default, if any.
 */
class StaticConfigValue @JvmOverloads constructor(
    source: EwConfigSDK.ValueSource,
    value: String?,
    defaultValue: String? = null
) : ChainedConfigValue() {
    /**
     * Can be changed through setSource, so the empty-value rule in every read follows the latest
     * source rather than the constructor's.
     */
    private var currentSource = source

    /**
     * The default replaces the value only when the value is null or empty and a default exists:
     * value "" with default "5" stores "5", while value "" with no default stores "".
     */
    private val value: String? =
        if (value != null && value.isNotEmpty() || defaultValue == null) value else defaultValue

    /**
     * Reads through the inherited string getter, so it uses the fallback's string when one is
     * attached and readString otherwise.
     */
    private val trimmedValue get() = string.trim()

    override fun readFloat(): Float {
        // With any non-STATIC source an empty value is not caught here: it trims to "" and parsing
        // throws, so a REMOTE source with a null value makes this read fail.
        if (currentSource === EwConfigSDK.ValueSource.STATIC && (value == null || value.isEmpty()))  {
            return 0F
        }

        val trimmedValue = trimmedValue
        return try {
            java.lang.Float.parseFloat(trimmedValue)
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(String.format(
                "[Value: %s] cannot be converted to a %s.",
                trimmedValue, "float"), e)
        }
    }

    override fun readInt(): Int {
        if (currentSource === EwConfigSDK.ValueSource.STATIC && (value == null || value.isEmpty())) {
            return 0
        }
        val trimmedValue = trimmedValue
        return try {
            // Spaces around the text are removed first, so " 42 " gives 42, but "4.2" or a number
            // outside Int range throws.
            Integer.parseInt(trimmedValue)
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(String.format(
                "[Value: %s] cannot be converted to a %s.",
                trimmedValue, "int"), e)
        }
    }

    override fun readLong(): Long {
        if (currentSource === EwConfigSDK.ValueSource.STATIC && (value == null || value.isEmpty())) {
            return 0L
        }
        val trimmedValue = trimmedValue
        return try {
            java.lang.Long.parseLong(trimmedValue)
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(String.format(
                "[Value: %s] cannot be converted to a %s.",
                trimmedValue, "long"), e)
        }
    }

    override fun readString(): String {
        // Never returns null: a null value gives "" for every source.
        return if (currentSource === EwConfigSDK.ValueSource.STATIC && (value == null || value.isEmpty())) {
            ""
        } else value?: ""
    }

    override fun readBoolean(): Boolean {
        if (currentSource === EwConfigSDK.ValueSource.STATIC && (value == null || value.isEmpty())) {
            return false
        }
        val trimmedValue = trimmedValue
        return try {
            // Gives true only for "true" in any letter case; any other text, such as "1" or "yes",
            // gives false.
            trimmedValue.toBoolean()
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(String.format(
                "[Value: %s] cannot be converted to a %s.",
                trimmedValue, "boolean"), e)
        }
    }

    override fun readSource(): EwConfigSDK.ValueSource {
        return currentSource
    }

    fun setSource(source: EwConfigSDK.ValueSource) {
        this.currentSource = source
    }

    override fun readDouble(): Double {
        if (currentSource === EwConfigSDK.ValueSource.STATIC && (value == null || value.isEmpty())) {
            return 0.0
        }
        val trimmedValue = trimmedValue
        return try {
            trimmedValue.toDouble()
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(String.format(
                "[Value: %s] cannot be converted to a %s.",
                trimmedValue, "double"), e)
        }
    }

    override fun toString(): String {
        return string
    }

    companion object {}
}
