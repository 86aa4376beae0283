/*
 * Vibrates the device for 100 ms when the VIBRATE permission is granted and a vibrator exists,
 * offers a variant gated by the stored vibration setting, and reports whether vibration is
 * available.
 */
package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.content.ContextCompat
import com.ixtafen.zaldelia.paint.config.SPConfig

object VibrationHelper {

    fun canVibrate(context: Context): Boolean {
        return if (ContextCompat.checkSelfPermission(context.applicationContext, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            val vibrator = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.hasVibrator()
        } else {
            // Without the permission the hardware is not queried and true is returned.
            true
        }
    }

    fun vibrate(context: Context) {
        if (ContextCompat.checkSelfPermission(context.applicationContext, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            val vibrator = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vibrator.hasVibrator()) {
                // Before API 26 only the millisecond overload exists; from 26 a one-shot effect at
                // default amplitude is used, falling back to the millisecond call if creating or
                // playing it throws.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    vibrator.vibrate(100)
                } else {
                    try {
                        vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
                    } catch (e: Exception) {
                        vibrator.vibrate(100)
                    }
                }
            }
        }
    }

    fun vibrateIfEnabled(context: Context) {
        if (SPConfig.IS_OPEN_VIBRATE.value) {
            vibrate(context)
        }
    }
}
