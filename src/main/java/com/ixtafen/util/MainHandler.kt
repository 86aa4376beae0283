/*
 * A main-thread Handler whose dispatchMessage drops every message while muted is set; a shared
 * instance on the main looper serves postDelayed2.
 */
package com.ixtafen.util

import android.os.Handler
import android.os.Looper
import android.os.Message

class MainHandler(looper: Looper, callback: Handler.Callback?) : Handler(looper, callback) {

    private var muted = false

    constructor(): this(Looper.getMainLooper(), null)

    /**
     * Skipping here also bypasses callbacks and posted Runnables, since dispatchMessage routes all
     * of them.
     */
    override fun dispatchMessage(msg: Message) {
        if (!muted) {
            super.dispatchMessage(msg)
        }
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
    }

    companion object {
        @JvmStatic
        val ins: MainHandler = MainHandler()

        fun postDelayed2(runnable: Runnable, delay: Long) {
            ins.postDelayed(runnable, delay)
        }
    }
}
