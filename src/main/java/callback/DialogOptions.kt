package callback

/**
 * Called when the user leaves real-name authentication without passing it.
 */
interface DialogOptions {
    fun onExit()
}
