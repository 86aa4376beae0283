package app.countdown

/**
 * Receives the ticks and the end of a CountdownController run.
 */
interface CountdownListener {
    fun onTick(millisTotal: Long, millisUntilFinished: Long)

    fun onFinish()
}
