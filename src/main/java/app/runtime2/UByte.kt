/*
 * Inline wrapper around a byte that compares and prints it as unsigned, so the byte -1 reads as
 * 255.
 */
package app.runtime2

@JvmInline
value class UByte internal constructor(internal val data: Byte) :
    Comparable<UByte> {
    override operator fun compareTo(other: UByte): Int =
        (data.toInt() and 0xFF).compareTo(other.data.toInt() and 0xFF)

    override fun toString(): String =
        (data.toInt() and 0xFF).toString()

    companion object
}
