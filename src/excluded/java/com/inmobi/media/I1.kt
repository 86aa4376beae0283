/*
 * Wraps a so it can be passed as a no-argument function returning a.f().
 */
package com.inmobi.media

class I1(@JvmField val a: J1) : () -> Any? {
    override fun invoke(): Any? = a.f()
}
