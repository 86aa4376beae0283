/*
 * Factory functions for lazy holders: lazy always returns a locking holder, while lazyMode picks
 * the holder class that matches the given thread-safety mode.
 */
package app.runtime2

import kotlin.LazyThreadSafetyMode
import kotlin.UnsafeLazyImpl

public fun <T> lazy(initializer: Function0<T>): Lazy<T> =
    SynchronizedLazyImpl(initializer)

public fun <T> lazyMode(mode: LazyThreadSafetyMode, initializer: Function0<T>): Lazy<T> =
    when (mode) {
        LazyThreadSafetyMode.SYNCHRONIZED -> SynchronizedLazyImpl(initializer)
        LazyThreadSafetyMode.PUBLICATION -> SafePublicationLazyImpl(initializer)
        LazyThreadSafetyMode.NONE -> UnsafeLazyImpl(initializer)
    }
