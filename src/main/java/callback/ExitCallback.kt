package callback

/**
 * Answer of the privacy-policy dialog: accepted, or left through its exit path.
 */
interface ExitCallback {
    fun onAccept()

    fun onExit()
}
