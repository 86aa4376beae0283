/*
 * Keeps a time source counted from an estimated boot instant, so now() advances with elapsed
 * realtime rather than with later wall-clock changes. restore() reloads the saved boot offset at
 * start-up and asks checkReboot() whether it is stale, while updateOffset() rebases it on a
 * supplied time; both persist it as bootTime.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings

internal object BootTimeTracker {
    /**
     * Estimated boot instant: a clock reading of 1,700,000 with 200,000 of realtime gives
     * 1,500,000.
     */
    private var bootOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime()
    private var wallOffset = 0L

    // Returns true when the device has rebooted since the boot time was last saved.
    private fun checkReboot(context: Context): Boolean {
        val reboot = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val bootCount = Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT)
                // A changed count means a new boot; storing it makes the next check see this count
                // as current.
                if (PrefsStore.getInt(context, "bootCount", 0) != bootCount) {
                    PrefsStore.putValue(context, "bootCount", integer = bootCount)
                    true
                } else {
                    false
                }
            } catch (e: Settings.SettingNotFoundException) {
                PrefsStore.getBoolean(context, "shutdown", true)
            }
        } else {
            PrefsStore.getBoolean(context, "shutdown", true)
        }
        if (reboot) {
            PrefsStore.putBoolean(context, "shutdown", false)
            saveBootOffset(context, System.currentTimeMillis() - SystemClock.elapsedRealtime())
        }
        return reboot
    }

    private fun saveBootOffset(context: Context, offset: Long) {
        bootOffset = offset
        PrefsStore.putLong(context, "bootTime", offset)
    }

    fun now() = if (PolicyDebug.isLocalTimeEnabled()) System.currentTimeMillis() else bootOffset + SystemClock.elapsedRealtime()

    fun updateOffset(context: Context, time: Long) {
        wallOffset = time - System.currentTimeMillis()
        // For time 1,000,000 at realtime 400,000 the offset is 600,000, so now() reads 1,010,000
        // ten seconds later.
        val offset = time - SystemClock.elapsedRealtime()
        if (bootOffset != offset) {
            saveBootOffset(context, offset)
        }
    }

    fun restore(context: Context) {
        val offset = PrefsStore.getLong(context, "bootTime", 0L)
        val offset2 = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        if (offset2 != offset) {
            // Without a reboot the saved offset still applies; after one, checkReboot has already
            // stored a fresh offset.
            if (!checkReboot(context)) {
                bootOffset = offset
            }
            wallOffset = SystemClock.elapsedRealtime() + bootOffset - System.currentTimeMillis()
        } else {
            wallOffset = 0L
        }
    }
}
