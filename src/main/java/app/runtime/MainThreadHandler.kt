/*
 * A Handler that defaults to the main looper and dispatches messages only while paused is false.
 * The companion holds one shared instance. runOnMainThread calls the block inline when the caller
 * is already on the main thread; otherwise it posts the block, which then runs later.
 */
package app.runtime

import android.os.Handler
import android.os.Looper
import android.os.Message

class MainThreadHandler(looper: Looper, callback: Handler.Callback?) : Handler(looper, callback) {

    private var paused = false

    constructor() : this(Looper.getMainLooper(), null)

    override fun dispatchMessage(msg: Message) {
        if (!paused) {
            super.dispatchMessage(msg)
        }
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
    }

    companion object {

        private val mainHandler = MainThreadHandler()

        fun runOnMainThread(callback: () -> Unit) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                callback.invoke()
            } else {
                getMainHandler().post { callback.invoke() }
            }
        }

        fun getMainHandler(): MainThreadHandler {
            return mainHandler
        }
    }
}
