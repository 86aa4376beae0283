/*
 * Provides a lazy holder that lets racing threads each run the initializer but publishes only the
 * first result. The value getter stores that result through an atomic compare-and-set on _value.
 * The winning thread then drops the initializer, and every other thread returns whatever value
 * won.
 */
package app.runtime2

import java.io.Serializable
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.InitializedLazyImpl

internal class SafePublicationLazyImpl<T>(initializer: Function0<T>) : Lazy<T>, Serializable {
    @Volatile
    private var initializer: Function0<T>? = initializer

    @Volatile
    private var _value: Any? = UNINITIALIZED_VALUE

    // Assigned once during construction and never read.
    private val final: Any = UNINITIALIZED_VALUE

    /**
     * Java serialization hook: writes an already-initialized holder instead of this one, so
     * serializing forces the initializer to run.
     */
    private fun writeReplace(): Any = InitializedLazyImpl(value)

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== UNINITIALIZED_VALUE) return _v1 as T
            val initializerValue = initializer
            // A null initializer means another thread already won the compare-and-set, because the
            // initializer is cleared only after a successful set.
            if (initializerValue != null) {
                val newValue = initializerValue()
                // Succeeds for only one thread; the losers throw away their own newValue.
                if (valueUpdater.compareAndSet(
                        this,
                        UNINITIALIZED_VALUE,
                        newValue
                    )
                ) {
                    initializer = null
                    return newValue
                }
            }
            // Reached by losing threads, which return the winner's value rather than their own.
            return _value as T
        }

    override fun isInitialized(): Boolean =
        _value !== UNINITIALIZED_VALUE

    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    companion object {
        private val valueUpdater = AtomicReferenceFieldUpdater.newUpdater<SafePublicationLazyImpl<*>, Any>(
            SafePublicationLazyImpl::class.java,
            Any::class.java, "_value"
        )
    }

}
