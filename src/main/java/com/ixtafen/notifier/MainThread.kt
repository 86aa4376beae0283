/*
 * Runs a callback directly when already on the Android main thread or when mainThread is false;
 * otherwise posts it to the main looper to run later.
 */
package com.ixtafen.notifier

import android.os.Handler
import android.os.Looper

object MainThread {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runOnMain(mainThread: Boolean, call: () -> Unit) {
        if(mainThread && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post {
                call()
            }
        } else {
            call()
        }
    }
}
