/*
 * An ArrayList whose opt returns null instead of throwing for any index outside 0 until size.
 */
package com.ixtafen.util

open class OptList<T>: ArrayList<T> {

    constructor(capacity: Int) : super(capacity)

    constructor() : super()

    constructor(c: Collection<T>): super(c)

    override val size: Int
        get() = super.size

    fun opt(i: Int) = if (i in 0..< size) get(i) else null

    override fun removeAt(index: Int): T {
        return super.removeAt(index)
    }
}
