package callback

/**
 * Told when the minors' play window opens (true) or closes (false).
 */
interface PolicyStateListener {
    fun onPolicyStateChanged(isGameTime: Boolean)
}
