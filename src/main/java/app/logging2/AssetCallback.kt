package app.logging2

/**
 * Result of a download: onSuccess with the result (a file path for DownloadHelper), or onError.
 */
interface AssetCallback<T> {
    fun onSuccess(result: T)

    fun onError(error: Throwable)
}
