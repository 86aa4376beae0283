/*
 * Adapts a java.util.Random to kotlin.random.Random: each call asks getDelegate for the generator
 * again and forwards to its matching method.
 */
package app.random

import kotlin.random.Random

internal abstract class RandomDelegate : Random() {
    abstract fun getDelegate(): java.util.Random

    /**
     * Keeps the high bitCount bits of one 32-bit draw; for example, 8 bits gives a value in
     * 0..255.
     */
    override fun nextBits(bitCount: Int): Int =
        getDelegate().nextInt().takeBits(bitCount)

    override fun nextBoolean(): Boolean =
        getDelegate().nextBoolean()

    override fun nextBytes(array: ByteArray): ByteArray {
        getDelegate().nextBytes(array)
        return array
    }

    override fun nextDouble(): Double =
        getDelegate().nextDouble()

    override fun nextFloat(): Float =
        getDelegate().nextFloat()

    override fun nextInt(): Int =
        getDelegate().nextInt()

    override fun nextLong(): Long =
        getDelegate().nextLong()

    override fun nextInt(until: Int): Int =
        getDelegate().nextInt(until)

}
