/*
 * Sealed base for suspending one-argument actions on nullable values and results.
 */
package app.runtime2

sealed class SuspendAction {
    abstract suspend operator fun invoke(value: Any?): Any?
}
