package app.countdown

import android.os.CountDownTimer

/**
 * TÍNH GIỜ HÀM ĐẾM NGƯỢC
 */
class CountdownController(private val listener: CountdownListener) {
    private var timer: CountDownTimer? = null
    private var isRunning = false
    private var isReset = false
    /**
     * Cleared by a reset start; the next tick is then swallowed and not passed to the listener.
     */
    private var isAdd = true

    /**
     * Bắt đầu tính giờ
     *
     * @param millisInFuture Tổng số milliseconds (khi đặt lại là thời gian ban đầu)
     * @param countDownInterval Khoảng thời gian mỗi lần tính (milliseconds)
     */
    fun start(millisInFuture: Long, countDownInterval: Long) {
        // Reuses the isReset value from the last startTimer call, which is false before any such
        // call.
        startTimer(millisInFuture, countDownInterval,isReset)
    }

    fun startTimer(millisInFuture: Long, countDownInterval: Long, isReset: Boolean) {
        this.isReset = isReset
        if (this.isReset) {
            isAdd = false
        }

        // The old timer is cancelled first so two timers never drive the listener at once.
        if (timer != null) {
            timer!!.cancel()
        }
        timer = TickTimer(millisInFuture, countDownInterval)
        timer!!.start()
        isRunning = true
    }

    /**
     * Dừng tính giờ
     */
    fun stop() {
        // Cancelling does not call onFinish, so the listener hears nothing on stop.
        isRunning = false
        if (timer != null) {
            timer!!.cancel()
        }
    }

    fun isRunning(): Boolean {
        return isRunning
    }

    inner class TickTimer(
        millisInFuture: Long,
        countDownInterval: Long,
    ) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Tổng số milliseconds (khi đặt lại là thời gian ban đầu)
         */
        private val millisTotal: Long = millisInFuture

        override fun onTick(millisUntilFinished: Long) {
            if (isAdd) {

                listener.onTick(millisTotal, millisUntilFinished)
            } else {
                // Only the first tick after a reset is skipped; later ticks reach the listener.
                isAdd = true
            }
        }

        override fun onFinish() {
            // The listener runs before isRunning is cleared, so isRunning() still returns true
            // inside onFinish.
            listener.onFinish()
            isRunning = false
        }
    }
}
