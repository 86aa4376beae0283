/*
 * Draws a filled pill shape, made of two end circles joined by a rectangle, whose left edge sits
 * at a given x and whose width comes from setPathWidth, for use beside a TabLayout and ViewPager.
 * setupWithViewPager stores both and registers a TabScrollListener built from the tab layout and
 * this view on the pager. The companion's internal functions let code in the same module read the
 * width and x, store a new x, rebuild the path at an x and post a redraw.
 */
package com.zaldelia.lib.ui.view.paper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import app.util.color.DensityUtils

class PathScrollPager(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var indicatorX = 0F
    private var indicatorWidth = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private var pathVerticalPadding = 0f
    //-65536
    private var pathColor = 0

    init {
        // Inset above and below the pill; DensityUtils.isTablet picks the larger of the two
        // amounts.
        pathVerticalPadding = DensityUtils.dp(context, if (DensityUtils.isTablet(context)) 8F else 5F)
        pathColor = -0x10000
        initPaint()
    }

    private fun initPaint() {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = pathColor
        paint.style = Paint.Style.FILL
    }

    private fun invalidateOnAnimation() = ViewCompat.postInvalidateOnAnimation(this)

    /**
     * The radius c is half the height left after both paddings, so the ends are semicircles
     * touching the padded top and bottom; e.g. height 40, padding 5 and width 100 at startX 0 give
     * c 15, circles centred at x 15 and 85 with y 20, and a rectangle from x 15 to 85, y 5 to 35.
     */
    private fun buildPath(startX: Float) {
        path.reset()
        val c = (height - 2 * pathVerticalPadding) / 2f
        //Add circle
        val point1 = PointF(startX + c, c + pathVerticalPadding)
        path.addCircle(point1.x, point1.y, c, Path.Direction.CW)
        val point2 = PointF(startX + indicatorWidth - c, c + pathVerticalPadding)
        path.addCircle(point2.x, point2.y, c, Path.Direction.CW)
        //Add rect
        path.addRect(
            startX + c, pathVerticalPadding,
            startX + indicatorWidth - c,
            height - pathVerticalPadding, Path.Direction.CW
        )
    }

    private fun attachPageListener(tabLayout: TabLayout, viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(TabScrollListener(tabLayout, this))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The path stays empty until buildPath first runs, so nothing is drawn before that.
        if (!path.isEmpty) {
            canvas.drawPath(path, paint)
        }
    }

    fun setPathColor(color: Int) {
        pathColor = color
        paint.color = color
    }

    /**
     * Neither padding nor width is applied until the next buildPath call, so the current path
     * keeps its old geometry.
     */
    fun setPathTopAndBottomPadding(padding: Float) {
        this.pathVerticalPadding = padding
    }

    fun setPathWidth(indicatorWidth: Float) {
        this.indicatorWidth = indicatorWidth
    }

    fun setupWithViewPager(tabLayout: TabLayout, viewPager: ViewPager) {
        this.tabLayout = tabLayout
        this.viewPager = viewPager
        attachPageListener(tabLayout, viewPager)
    }

    companion object {
        internal fun getIndicatorWidth(target: PathScrollPager):Float{return target.indicatorWidth}
        internal fun getIndicatorX(target: PathScrollPager):Float{return target.indicatorX}
        internal fun setIndicatorX(target: PathScrollPager,value:Float){target.indicatorX = value}
        internal fun buildPathAt(target: PathScrollPager,startX: Float){target.buildPath(startX)}
        internal fun invalidatePager(target: PathScrollPager){ target.invalidateOnAnimation() }
    }
}
