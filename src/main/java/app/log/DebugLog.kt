/*
 * Forwards messages to the settable logger's error method, and drops them while the logger is
 * null.
 */
package app.log

import com.ixtafen.debugger.util.DebugLogger

object DebugLog {
    var logger: DebugLogger? = null

    fun log(msg: String, vararg outs: Any?) {
        logger?.error(msg, *outs)
    }
}
