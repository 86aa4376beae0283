/*
 * Returns value when the receiver class accepts it; null or a mismatch throws ClassCastException.
 */
package app.util2

import kotlin.reflect.KClass

fun KClass<*>.cast(value: Any?): Any {
    if (isInstance(value)==true) {
        return value!!
    } else {
        throw ClassCastException("Value cannot be cast to $qualifiedName")
    }
}
