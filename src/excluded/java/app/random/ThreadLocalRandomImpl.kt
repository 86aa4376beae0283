/*
 * Supplies RandomDelegate with the java.util.Random that its holder returns, cast on every call.
 */
package app.random

internal class ThreadLocalRandomImpl : RandomDelegate() {
    private val holder: RandomHolder = RandomHolder()

    override fun getDelegate(): java.util.Random {
        return holder.get() as java.util.Random
    }
}
