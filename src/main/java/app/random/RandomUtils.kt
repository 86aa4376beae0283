/*
 * Bit helpers and range checks; the checks throw IllegalArgumentException with a half-open range
 * message.
 */
package app.random

/**
 * The mask becomes zero when bitCount is 0; otherwise the top bits shift down, so
 * 0xABCDEF12.takeBits(8) = 0xAB.
 */
internal fun Int.takeBits(bitCount: Int): Int = this and (-bitCount shr 31) ushr (32 - bitCount)

internal fun emptyRangeMessage(from: Any, until: Any): String =
    "Random range is empty: [${from}, ${until})."

internal fun checkIntRange(from: Int, until: Int) {
    require(until > from) { emptyRangeMessage(from, until) }
}

internal fun checkDoubleRange(from: Double, until: Double) {
    require(until > from) { emptyRangeMessage(from, until) }
}

internal fun checkLongRange(from: Long, until: Long) {
    require(until > from) { emptyRangeMessage(from, until) }
}

/**
 * For example, 10 gives 3 and 0 gives -1.
 */
internal fun Int.floorLog2(): Int = 31 - Integer.numberOfLeadingZeros(this)
