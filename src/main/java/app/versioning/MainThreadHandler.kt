package app.versioning

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * Handler bound to a looper (the main looper by default) whose message
 * dispatch can be suppressed through a flag.
 */
internal class MainThreadHandler : Handler {
    @Suppress("unused")
    constructor(looper: Looper, callback: Callback?) : super(looper, callback)

    @Suppress("unused")
    constructor() : this(Looper.getMainLooper(), null)

    private var isSuppressDispatch = false

    /**
     * While isSuppressDispatch is true, every message and posted runnable is dropped instead of
     * delivered; it starts false.
     */
    override fun dispatchMessage(msg: Message) {
        if (!isSuppressDispatch) {
            super.dispatchMessage(msg)
        }
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
    }

    companion object {
        /**
         * Created on first use of the companion, so it binds to the main looper whichever thread
         * touches it first.
         */
        private val mainInstance = MainThreadHandler()

        fun getMainInstance(): MainThreadHandler {
            return mainInstance
        }

        fun postOnMain(runnable: Runnable) {
            getMainInstance().post(runnable)
        }
    }
}
