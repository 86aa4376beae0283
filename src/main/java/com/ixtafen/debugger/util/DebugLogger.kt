/*
 * Wraps Android Log with a per-instance switch: error and info go through currentLogger, which
 * yields the TagLogger only while enabled is true, so calls on a disabled logger drop their
 * messages. The switch starts from DEBUG, read from StatePool once when the class loads. When the
 * debugger registry is on, init also adds a BooleanItem to the log-info debug list, and its
 * callback flips enabled while the app runs.
 */
package com.ixtafen.debugger.util

import android.util.Log
import android.widget.Toast
import com.ixtafen.debugger.item.BooleanItem
import com.ixtafen.pool.StatePool
import app.debugger.DebuggerRegistry

open class DebugLogger(tag: String, cnTag: String) {
    val item: BooleanItem?
    private val logger: TagLogger?
    private var enabled = DEBUG

    class TagLogger(private val tag: String, private val cnTag: String) {
        /**
         * Joins the message and each argument with tabs and ends with the bracketed cnTag, so msg
         * "load" with outs (1, null) gives "load: \t1\tnull\t[cnTag]".
         */
        private fun format(s: String, os: Array<out Any?>): String {
            val buffer = StringBuffer("$s: ")
            for (o in os) {
                buffer.append("\t").append(o?.toString())
            }
            return buffer.append('\t').append('[').append(cnTag).append(']').toString()
        }

        fun error(msg: String, vararg outs: Any?) {
            Log.e(tag, format(msg, outs))
        }

        fun info(msg: String, vararg outs: Any?) {
            Log.i(tag, format(msg, outs))
        }
    }

    val currentLogger: TagLogger?
        get() = if (enabled) logger else null

    fun error(msg: String, vararg outs: Any?) {
        currentLogger?.error(msg, *outs)
    }

    fun info(msg: String, vararg outs: Any?) {
        currentLogger?.info(msg, *outs)
    }

    companion object {
        private val DEBUG =
            // Fault: `.value` is the entry's key (the property name), not the property; read it as
            // a Boolean instead.
            StatePool.getValueHolder("debug." + "ixtafen" + '.' + "log").getBoolean() ?: false
    }

    /**
     * When the registry is off, item and logger both stay null, so currentLogger is null and every
     * call does nothing whatever enabled holds.
     */
    init {
        if (DebuggerRegistry.isDebuggerEnabled) {
            // The toggle starts at the current enabled value; its lambda returns b as the accepted
            // state and shows a toast only when switching on with a non-null context.
            item = BooleanItem("[${cnTag}]${"日志"}", enabled, tag) { context, b, invalidate ->
                if (b) {
                    if (context != null) {
                        Toast.makeText(context, "重启后生效", Toast.LENGTH_SHORT).show()
                    }
                }
                enabled = b
                b
            }
            DebugItems.INSTANCE.getLogInfo()?.addItem(item)
            logger = TagLogger(tag, cnTag)
        } else {
            item = null
            logger = null
        }
    }
}
