/*
 * Forwards log messages to an optional sink; logger yields this object only while that sink has a
 * current logger.
 */
package app.logging3

import com.ixtafen.debugger.util.DebugLogger

object AppLogger {
    var sink: DebugLogger? = null

    val logger: AppLogger?
        get() {
            return if (sink?.currentLogger != null) this
            else null
        }

    fun log(msg: String, vararg outs: Any?) {
        sink?.info(msg, *outs)
    }
}
