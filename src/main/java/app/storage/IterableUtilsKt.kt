/*
 * Both loops stop at the first element for which the action returns true; forEachIndexed counts
 * indices from 0.
 */
package app.storage

fun Iterable<*>.forEachWhile(action: (Any?) -> Boolean) {
    for (element: Any? in this) {
        if (action(element)) {
            break
        }
    }
}

fun Iterable<*>.forEachIndexed(action: (Int, Any?) -> Boolean) {
    var index = 0
    for (element: Any? in this) {
        if (action(index++, element)) {
            break
        }
    }
}
