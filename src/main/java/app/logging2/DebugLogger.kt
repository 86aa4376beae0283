package app.logging2

/**
 * Every member defaults to a no-op, so implementers override only what they need.
 * Adorn listener of MainPresenter: onImageUp(key) = a picture thumbnail was downloaded,
 * onAdorn(type, fileName) = a decor resource was downloaded, onAdornRefresh() = the decor lists changed.
 */
interface DebugLogger {
    fun onImageUp(key: String) {}

    fun onAdorn(type: String, fileName: String) {}

    fun onAdornRefresh() {}
}
