package app.storage

import android.util.Log

/**
 * android.util.Log under the app's call forms; the message parts are joined with spaces.
 */
object LogUtils {

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }

    @JvmStatic
    fun error(tag: String, vararg msg: String?) {
        Log.e(tag, msg.joinToString(" "))
    }

    @JvmStatic
    fun log(tag: String, vararg msg: Any?) {
        Log.d(tag, msg.joinToString(" "))
    }

    @JvmStatic
    fun logError(tag: String, vararg msg: String?) {
        Log.e(tag, msg.joinToString(" "))
    }
}
