package com.zaldelia.lib.ui.view.surface

import android.os.Handler
import android.os.Message
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * A thread pool executor that lazily creates its pool. After each task an idle task is
 * scheduled on [idleTimer], if one is set, to shut the pool down after 90 seconds.
 * Configure the max pool size via [setMaxPoolSize].
 */
class IdleTaskExecutor {

    companion object {
        /**
         * Read only when createExecutor builds a pool, so a change does not affect a pool that
         * already exists.
         */
        private var maxPoolSize = 2
        private const val DONE_MSG = 10000

        /**
         * Sets the maximum number of threads used when the pool is next created.
         */
        fun setMaxPoolSize(size: Int) {
            maxPoolSize = size
        }
    }

    private var executor: ThreadPoolExecutor? = null
    private var idleTimer: Timer? = null
    private var idleTask: TimerTask? = null
    /**
     * Bound to the looper of the creating thread. DONE_MSG arrives there after each task, and the
     * idle timer is reset on that thread.
     */
    private val handler = Handler { message ->
        if (message.what == DONE_MSG) {
            resetIdleTimer()
        }
        false
    }

    /**
     * Executes [task] asynchronously, creating the pool if it is missing or shut down.
     */
    fun execute(task: Runnable) {
        if (executor == null || executor!!.isShutdown) {
            createExecutor()
        }
        // Cancels a pending idle shutdown so the new task is not cut off by a timeout left from an
        // earlier task.
        cancelIdleTimer()
        executor!!.execute(Runnable { runAndNotify(task, this) })
    }

    private fun createExecutor() {
        executor = ThreadPoolExecutor(
            maxPoolSize, maxPoolSize, 300, TimeUnit.SECONDS,
            LinkedBlockingDeque(), ThreadPoolExecutor.CallerRunsPolicy()
        )
    }

    private fun resetIdleTimer() {
        cancelIdleTimer()
        idleTask = object : TimerTask() {
            override fun run() {
                onIdleTimeout()
                cancel()
            }
        }
        // Does nothing while idleTimer is null. Otherwise the pool is shut down after 90 s without
        // a new task.
        idleTimer?.schedule(idleTask, 90000L)
    }

    private fun cancelIdleTimer() {
        if (idleTask != null) {
            idleTask!!.cancel()
            idleTask = null
        }
    }

    private fun onIdleTimeout() {
        if (executor != null && !executor!!.isShutdown) {
            // shutdownNow interrupts running tasks. The next execute then builds a fresh pool.
            executor!!.shutdownNow()
        }
    }

    private fun runAndNotify(task: Runnable, pool: IdleTaskExecutor) {
        task.run()
        // Sent only when the task returns normally. A throwing task skips the idle reset.
        pool.handler.sendEmptyMessage(DONE_MSG)
    }
}
