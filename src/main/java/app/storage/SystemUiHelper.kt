/*
 * Sets status and navigation bar appearance for a window and keeps a shared top margin for views.
 * applyStatusBarStyle either hands off to the immersive transparent mode or sets layout flags, bar
 * background drawing and the bar color. Both paths install a visibility listener that reapplies
 * their flags whenever the system changes them. updateTopMargin stores the margin, and
 * applyTopMargin later copies it onto views.
 */
package app.storage

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import app.window.WindowUtil

object SystemUiHelper {
    private var topMargin = 0

    private fun applyUiFlags(window: Window, mask: Int, visibility: Int) {
        window.decorView.systemUiVisibility = mask
    }

    private fun applyFixedUiFlags(window: Window, mask: Int, visibility: Int) {
        window.decorView.systemUiVisibility = mask
    }

    /**
     * rightIcon lands in the darkMode parameter, so true asks for dark status bar icons.
     */
    fun applyWindowStyle(window: Window, color: Int, rightIcon: Boolean) {
        applyStatusBarStyle(window, color, rightIcon)
    }

    fun makeStatusBarTransparent(window: Window) {
        val sdkVersion = Build.VERSION.SDK_INT
        window.statusBarColor = Color.TRANSPARENT
        // Hides both bars in sticky immersive mode while content lays out behind them.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        val layoutParams = window.attributes
        if (sdkVersion >= Build.VERSION_CODES.P) { // API 28
            WindowUtil.setCutoutMode(
                layoutParams,
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
        }
        // Bringing the bars back changes visibility, and this listener rewrites the same flag set
        // so the window returns to full screen.
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility: Int ->
            applyFixedUiFlags(window, View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, visibility)
        }
    }

    fun applyTopMargin(view: View) {
        // 0 means no margin has been recorded yet, so the view is left as it is.
        if (topMargin == 0) {
            return
        }
        // The cast throws if the view's layout params are not margin-aware.
        val layoutParams: ViewGroup.MarginLayoutParams =
            view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = topMargin
        view.layoutParams = layoutParams
    }

    fun applyStatusBarStyle(window: Window, backgroundColor: Int = 0, darkMode: Boolean = false, isTransparent: Boolean = false, colorfulBack: Boolean = false) {
        // Transparent mode wins over every other argument, including the color.
        if (isTransparent) {
            makeStatusBarTransparent(window)
            return
        }
        val sdkVersion = Build.VERSION.SDK_INT
        var flags = if (darkMode) {
            (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        } else {
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
        if (colorfulBack) {
            flags = flags or (
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
        window.decorView.systemUiVisibility = flags
        // statusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // translucent status off, so both are settled before the color is applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (sdkVersion >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = layoutParams
        }
        window.statusBarColor = backgroundColor
        // The lambda captures the flags computed above, so later visibility changes restore this
        // exact style.
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility: Int ->
            applyUiFlags(window, flags, visibility)
        }
    }

    fun updateTopMargin(topMargin: Int): Boolean {
        // Only a positive, changed value is stored: starting from 0, 48 returns true, while 48
        // again or -5 returns false.
        if (topMargin <= 0 || topMargin == SystemUiHelper.topMargin) {
            return false
        }
        SystemUiHelper.topMargin = topMargin
        return true
    }

    fun getTopMargin(): Int {
        return topMargin
    }
}
