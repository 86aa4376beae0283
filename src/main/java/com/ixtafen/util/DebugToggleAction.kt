/*
 * Callback for the debug switch: it applies the new flag at once, stores it under app_debug in the
 * debugger pool, shows a toast saying it takes effect after restart, and returns the flag.
 */
package com.ixtafen.util

import android.content.Context
import android.widget.Toast
import app.debugger.DebuggerRegistry

internal object DebugToggleAction : (Context?, Boolean, Boolean) -> Boolean {
    override fun invoke(p1: Context?, p2: Boolean, p3: Boolean): Boolean {
        VersionManager.setDebugEnabled(p2)
        DebuggerRegistry.pool.setValue("app_debug", VersionManager.DEBUG)
        Toast.makeText(p1, "重启后${if (VersionManager.DEBUG) "开启" else "关闭"} Debug", Toast.LENGTH_SHORT).show()
        return p2
    }
}
