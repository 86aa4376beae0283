package callback

/**
 * Called when the health-tips dialog is closed by either of its buttons.
 */
interface HealthTipsListener {
    fun onExit()
}
