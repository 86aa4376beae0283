package app.window

import android.view.WindowManager

/**
 * Window attribute helpers.
 */
object WindowUtil {

    /** Sets how the window is laid out around a display cutout (API 28+). */
    @JvmStatic
    fun setCutoutMode(layoutParams: WindowManager.LayoutParams, mode: Int) {
        layoutParams.layoutInDisplayCutoutMode = mode
    }
}
