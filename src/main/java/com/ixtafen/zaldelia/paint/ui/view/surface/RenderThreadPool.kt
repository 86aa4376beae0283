/*
 * Runs tasks on a ThreadPoolExecutor that is created on the first execute and shut down after a
 * stretch of idleness. Each task, when it finishes, posts MSG_ACTIVE to a handler, which restarts
 * a 90-second timer. A later execute cancels the timer, and if it fires first the executor is shut
 * down with shutdownNow. The next execute then builds a new executor. maxThreads lives in the
 * companion and is read each time an executor is built.
 */
package com.ixtafen.zaldelia.paint.ui.view.surface

import android.os.Handler
import android.os.Message
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class RenderThreadPool {
    private var executor: ThreadPoolExecutor? = null
    private var idleTimer: Timer? = null
    private var idleTask: TimerTask? = null

    /**
     * Handler() with no looper binds to the constructing thread's looper, so instances must be
     * built on a looper thread; the registry builds one from BaseSurfaceView's main-looper
     * handler.
     */
    private val handler: Handler = Handler(Handler.Callback { msg: Message ->
        handleIdleMessage(this, msg)
    })


    private fun createExecutor() {
        // One core thread, a 300-second keep-alive and an unbounded queue, so tasks wait in
        // submission order.
        executor = ThreadPoolExecutor(
            1,
            maxThreads,
            300L,
            TimeUnit.SECONDS,
            LinkedBlockingDeque<Runnable>(),
            ThreadPoolExecutor.CallerRunsPolicy()
        )
    }

    private fun shutdownExecutor() {
        executor?.run {
            if (!isShutdown) {
                // shutdownNow interrupts running tasks and drops any still queued.
                shutdownNow()
            }
        }
    }

    private fun cancelIdleTask() {
        idleTask?.run {
            cancel()
            idleTask = null
        }
    }

    /**
     * Each finished task restarts the countdown: finishing at 0 s and again at 30 s moves the
     * shutdown to 120 s, unless an execute cancels it first.
     */
    private fun scheduleIdleTimeout() {
        idleTask?.run {
            cancel()
            idleTask = null
        }
        val timerTask = object : TimerTask() {
            override fun run() {
                onIdle(this@RenderThreadPool)
                cancel()
            }
        }
        idleTask = timerTask
        if (idleTimer == null) {
            // A daemon timer does not keep the process alive; it is created once and reused for
            // later countdowns.
            idleTimer = Timer(true)
        }
        idleTimer!!.schedule(timerTask, MAX_ACTIVE_IDLE_TIME)
    }

    fun execute(runnable: Runnable) {
        if (executor == null) {
            createExecutor()
        } else if (executor!!.isShutdown) {
            createExecutor()
        }
        cancelIdleTask()
        executor!!.submit(Runnable {
            runnable.run()
            // Skipped if the runnable throws, so that task starts no idle countdown.
            handler.sendEmptyMessage(MSG_ACTIVE)
        })
    }

    companion object {
        private const val MAX_ACTIVE_IDLE_TIME = 90000L
        private const val MSG_ACTIVE = 10000
        /**
         * Static, so a change affects only executors built after it.
         */
        private var maxThreads = 2

        fun setMaxThreads(maxThreads: Int) {
            RenderThreadPool.maxThreads = maxThreads
        }

        private fun onIdle(renderThreadPool: RenderThreadPool) {
            renderThreadPool.shutdownExecutor()
        }

        private fun handleIdleMessage(renderThreadPool: RenderThreadPool, msg: Message): Boolean {
            if (msg.what == MSG_ACTIVE) {
                renderThreadPool.scheduleIdleTimeout()
            }
            return false
        }
    }
}
