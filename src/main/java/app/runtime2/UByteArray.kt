/*
 * Views a ByteArray as a collection of unsigned bytes without copying it. Indexing wraps and
 * unwraps each byte, membership compares raw bytes, and iteration walks the storage through a
 * private iterator.
 */
package app.runtime2

@JvmInline
value class UByteArray internal constructor(private val storage: ByteArray) :
    Collection<UByte> {
    constructor(size: Int) : this(ByteArray(size))

    operator fun get(index: Int): UByte =
        UByte(storage[index])

    operator fun set(index: Int, value: UByte) {
        storage[index] = value.data
    }

    override val size: Int
        get() = storage.size

    override fun iterator(): Iterator<UByte> =
        UByteArrayIterator(storage)

    override fun contains(element: UByte): Boolean =
        storage.contains(element.data)

    /**
     * The cast lets elements that are not UByte be checked at runtime; any such element makes the
     * result false.
     */
    override fun containsAll(elements: Collection<UByte>): Boolean =
        (elements as Collection<*>).all { it is UByte && storage.contains(it.data) }

    override fun isEmpty(): Boolean =
        storage.size == 0
}

private class UByteArrayIterator(private val array: ByteArray) : Iterator<UByte> {
    private var index = 0

    override fun hasNext(): Boolean =
        index < array.size

    override fun next(): UByte {
        // Reading past the end throws, with the failing index as the message.
        if (index >= array.size) throw NoSuchElementException(index.toString())
        return UByte(array[index++])
    }
}
