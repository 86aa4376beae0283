/*
 * Records a "shutdown" flag in SharedPrefs when the device broadcasts ACTION_SHUTDOWN; other
 * actions and a null context are ignored.
 */
package com.ixtafen.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.prefs.SharedPrefs

open class ShutdownReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }
        if (Intent.ACTION_SHUTDOWN == intent?.action) {
            SharedPrefs.putDefault("shutdown", true)
        }
    }
}
