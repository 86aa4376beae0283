package com.ixtafen.zaldelia.paint.config

/**
 * One typed preference. Callers read and write it as `value`, `value()` / `value(x)` or
 * `getValue()` / `setValue(x)`; all forms go through the same read and write.
 */
class ConfigKey<T>(private val read: () -> Any?, private val write: (Any?) -> Unit) {

    @Suppress("UNCHECKED_CAST")
    var value: T
        @JvmName("readValue") get() = read() as T
        @JvmName("writeValue") set(v) = write(v)

    fun getValue(): T = value

    fun setValue(v: T) {
        value = v
    }

    fun value(): T = value

    fun value(v: T) {
        value = v
    }
}
