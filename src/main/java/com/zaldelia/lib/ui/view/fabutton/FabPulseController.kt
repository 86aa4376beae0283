/*
 * Runs one shared pulse clock for every registered FabProgressListener. The first register starts
 * a java.util.Timer that fires every period milliseconds, after an initial wait of one period.
 * Each tick sends message 1001 to a main-looper Handler, which starts a linear ValueAnimator from
 * 0 to 1 over duration milliseconds. Each animation frame's value is passed to every listener.
 * When unregister removes the last listener, the timer is cancelled.
 */
package com.zaldelia.lib.ui.view.fabutton

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.animation.LinearInterpolator
import java.util.Timer
import java.util.TimerTask

/**
 * Construction is private; the companion holds the single instance that all register and
 * unregister calls drive.
 */
internal class FabPulseController private constructor() {
    private var timer: Timer? = null
    private val handler = PulseHandler()

    private fun startAnimation() {
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.duration = duration
        anim.interpolator = LinearInterpolator()
        anim.addUpdateListener { animation -> dispatchProgress(animation.animatedValue as Float) }
        anim.start()
    }

    private fun startTimer() {
        // Only one timer exists at a time, so registering more listeners while it runs does not
        // reschedule the pulse.
        if (timer == null) {
            timer = Timer("fabutton")
            val task: TimerTask = object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the timer's own background thread, but an animator must
                    // start on a Looper thread, so the tick is passed to the main-looper handler.
                    handler.sendEmptyMessage(1001)
                }
            }
            timer!!.schedule(task, period, period)
        }
    }

    private fun dispatchProgress(f: Float) {
        for (listener in listeners) {
            listener.setProgress(f)
        }
    }

    private fun stopTimer() {
        timer?.cancel()
        // A cancelled Timer cannot schedule again, so clearing the field lets the next startTimer
        // create a fresh one.
        timer = null
    }

    private inner class PulseHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1001) {
                startAnimation()
            }
        }
    }

    companion object {
        private val instance = FabPulseController()
        val listeners: MutableList<FabProgressListener> = ArrayList()
        private var period = 8000L
        private var duration = 800L

        fun register(listener: FabProgressListener) {
            //保持唯一性
            if (listeners.contains(listener)) {
                return
            }
            listeners.add(listener)
            instance.startTimer()
        }

        fun unregister(listener: FabProgressListener) {
            if (!listeners.contains(listener)) {
                return
            }
            listeners.remove(listener)
            if (listeners.isEmpty()) {
                instance.stopTimer()
            }
        }
    }
}
