/*
 * Provides a lazy holder that runs its initializer at most once successfully, using double-checked
 * locking on a monitor. The monitor is the given lock object, or the holder itself when none is
 * given. A volatile read serves later calls without taking the lock.
 */
package app.runtime2

import java.io.Serializable
import kotlin.InitializedLazyImpl

internal class SynchronizedLazyImpl<T>(initializer: Function0<T>, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: Function0<T>? = initializer

    @Volatile
    private var _value: Any? = UNINITIALIZED_VALUE

    private val lock: Any

    init {
        this.lock = lock ?: this
    }

    private fun writeReplace(): Any = InitializedLazyImpl(value)

    override val value: T
        get() {
            val _v1 = _value
            // Fast path: once set, the value is returned without locking.
            if (_v1 !== UNINITIALIZED_VALUE) return _v1 as T
            return synchronized(lock) {
                val _v2 = _value
                // Checked again under the lock, because another thread may have set the value
                // while this one waited.
                if (_v2 !== UNINITIALIZED_VALUE) return _v2 as T
                // If the initializer throws, _value stays uninitialized and the initializer is
                // kept, so the next access runs it again.
                val typedValue = initializer!!()
                _value = typedValue
                initializer = null
                typedValue
            }
        }

    override fun isInitialized(): Boolean =
        _value !== UNINITIALIZED_VALUE

    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
