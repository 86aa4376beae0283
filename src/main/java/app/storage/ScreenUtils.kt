package app.storage

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * Screen size and unit conversion, read once from the application's display metrics.
 */
object ScreenUtils {

    private var metrics: DisplayMetrics = DisplayMetrics()
    private var smallestWidthDp = 0
    private var navBarHeight = 0

    @JvmStatic
    fun init(context: Context) {
        metrics = context.resources.displayMetrics
        smallestWidthDp = context.resources.configuration.smallestScreenWidthDp
        val navBarId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        navBarHeight = if (navBarId > 0) context.resources.getDimensionPixelSize(navBarId) else 0
    }

    /** The system navigation bar's height in pixels (0 where the system names none). */
    @JvmStatic
    fun navBarHeight(): Int = navBarHeight

    /** The display's density scale (1 at 160 dpi). */
    @JvmStatic
    fun scale(): Float = metrics.density

    @JvmStatic
    fun screenWidth(): Int = metrics.widthPixels

    @JvmStatic
    fun screenHeight(): Int = metrics.heightPixels

    @JvmStatic
    fun getScreenWidth(): Int = metrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = metrics.heightPixels

    /** A smallest width of 600 dp or more is a tablet. */
    @JvmStatic
    fun isTablet(): Boolean = smallestWidthDp >= 600

    @JvmStatic
    fun isLargeScreen(): Boolean = smallestWidthDp >= 480

    /** Tablets get the subscription offer as a dialog instead of its own screen. */
    @JvmStatic
    fun shouldShowDialog(): Boolean = isTablet()

    @JvmStatic
    fun dp(value: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics)

    @JvmStatic
    fun dpToPx(value: Float): Float = dp(value)

    @JvmStatic
    fun sp(value: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, metrics)

    @JvmStatic
    fun spToPx(value: Float): Float = sp(value)
}
