package app.storage

/**
 * Result of an asynchronous load: onLoaded with the result, or onError with the failure.
 */
abstract class CompositionCallback<T> {
    abstract fun onLoaded(result: T)

    abstract fun onError(error: Throwable)
}
