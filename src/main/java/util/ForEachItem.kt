package util

/**
 * Runs [action] on each item in order and stops at the first item for which it returns true.
 */
inline fun <T> Iterable<T>.forEachItem(action: (T) -> Boolean) {
    for (item in this) {
        if (action(item)) return
    }
}
