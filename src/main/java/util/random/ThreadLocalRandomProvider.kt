/*
 * Gets ThreadLocalRandom.current() on each call rather than storing it, so every thread uses its
 * own generator. Origins are inclusive and bounds exclusive, as in ThreadLocalRandom, and an empty
 * or non-positive range throws IllegalArgumentException.
 */
package util.random

import app.random.RandomDelegate
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomProvider :RandomDelegate() {
    override fun getDelegate(): Random =
        ThreadLocalRandom.current()
    
    override fun nextDouble(bound: Double): Double =
        ThreadLocalRandom.current().nextDouble(bound)
    
    override fun nextInt(origin: Int, bound: Int): Int =
        ThreadLocalRandom.current().nextInt(origin, bound)
    
    override fun nextLong(bound: Long): Long =
        ThreadLocalRandom.current().nextLong(bound)
    
    override fun nextLong(origin: Long, bound: Long): Long =
        ThreadLocalRandom.current().nextLong(origin, bound)
    
}
