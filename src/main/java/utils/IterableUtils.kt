package utils

/**
 * Visits the elements in order until the action returns true (that element is the last visited).
 */
inline fun <T> Iterable<T>.forEachUntil(action: (T) -> Boolean) {
    for (element in this) {
        if (action(element)) break
    }
}

/**
 * Same stop rule as forEachUntil, with the element's index (from 0).
 */
inline fun <T> Iterable<T>.forEachIndexedUntil(action: (Int, T) -> Boolean) {
    var index = 0
    for (element in this) {
        if (action(index++, element)) break
    }
}
