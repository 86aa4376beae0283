/*
 * Strokes a short quadratic curve under the current tab of a TabLayout, moving it with ViewPager
 * scroll offsets and animating how far it sags. While the pager drags or settles, the sag
 * collapses to zero over 60 ms. When the pager goes idle, or 150 ms after a touch is lifted, the
 * sag grows back to restHeight over 200 ms. Positions come from each tab custom view's window
 * location, centred under the tab. If the previously selected tab was outside this view's width
 * when a new page is selected, tabOffscreen stops offset tracking and the tab layout's scroll
 * callback places the curve instead, until the pager goes idle.
 */
package com.zaldelia.lib.ui.view.paper

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import app.storage.ScreenUtils

class PathScrollAnimationPager(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    /**
     * Page index from the last onPageSelected, read there before being replaced to test whether
     * the old tab was visible.
     */
    private var selectedPage = 0
    /**
     * Set when the previously selected tab lies outside this view; cleared only on the next idle
     * scroll state.
     */
    private var tabOffscreen = false
    private var viewPager: ViewPager? = null
    private var animator: ValueAnimator? = null
    private var tabLayout: TabLayout? = null
    private var indicatorX = 0F
    /**
     * Mirrors ViewPager scroll states, except that the idle value is stored 60 ms after idle is
     * reported.
     */
    private var scrollState = 0
    private var indicatorY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    //3
    private var strokeWidth = 0f
    //25
    private var indicatorWidth = 0f
    //6
    private var restHeight = 0f
    /**
     * Current depth of the curve's control point below indicatorY; animated between 0 and
     * restHeight.
     */
    private var curveHeight = 0f
    //-16777216
    private var lineColor = 0

    init {
        strokeWidth = ScreenUtils.dp(3f)
        indicatorWidth = ScreenUtils.dp(25f)
        restHeight = ScreenUtils.dp(6f)
        curveHeight = restHeight
        lineColor = -0x1000000
        initPaint()
    }

    private fun initPaint() {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = -0x1000000
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
    }

    private fun attachPageListener(tabLayout: TabLayout, viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // States follow ViewPager's constants: 0 is idle, 1 dragging, 2 settling.
                when (state) {
                    0 -> {
                        if (tabOffscreen) {
                            tabOffscreen = false
                            val targetView = tabLayout.getTabAt(viewPager.currentItem)?.customView
                            if (targetView != null) {
                                //目标tab可见
                                val location = intArrayOf(0, 0)
                                targetView.getLocationInWindow(location)
                                // Centres the indicator under the tab; e.g. a tab at x 80 that is
                                // 120 wide, with indicator width 40, gives 80 + 40 = 120.
                                val targetX = location[0] + (targetView.width - indicatorWidth) / 2f
                                indicatorX = targetX
                            }
                        }
                        // The running sag animation is cancelled before the curve eases back to
                        // restHeight, so the old animator stops updating curveHeight.
                        cancelAnimationOf(this@PathScrollAnimationPager)
                        triggerCurveRest(this@PathScrollAnimationPager)
                        // scrollState keeps its previous value for 60 ms, so until then the
                        // tab-layout scroll listener repositions the curve only when tabOffscreen
                        // is set.
                        postDelayed({ setScrollState(this@PathScrollAnimationPager, ViewPager.SCROLL_STATE_IDLE) }, 60)
                    }
                    1, 2 -> {
                        cancelAnimationOf(this@PathScrollAnimationPager)
                        startCurveIn(this@PathScrollAnimationPager)
                        setScrollState(this@PathScrollAnimationPager, state)
                    }
                    else -> {}
                }
            }

            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
                // While the selected tab is offscreen, positions come from the tab-layout scroll
                // listener instead.
                if (tabOffscreen) return
                //根据offset来适配indicatorX
                val targetView = tabLayout.getTabAt(position)?.customView ?: return
                // Null past the last tab; it is only dereferenced when offset is nonzero.
                val nextTargetView = tabLayout.getTabAt(position + 1)?.customView
                val x: Float
                //目标tab在屏幕中
                val location = intArrayOf(0, 0)
                targetView.getLocationInWindow(location)
                x = if (offset == 0f) {
                    val targetX = location[0].toFloat() + (targetView.width - indicatorWidth) / 2f
                    targetX
                }else{
                    //下一个tab可见
                    val nextLocation = intArrayOf(0, 0)
                    nextTargetView?.getLocationInWindow(nextLocation)
                    val fromX = location[0] + (targetView.width - indicatorWidth) / 2f
                    val toX = nextLocation[0] + (nextTargetView!!.width - indicatorWidth) / 2f
                    // Linear blend of the two tab positions; e.g. fromX 100, toX 300 and offset
                    // 0.25 give 150.
                    toX * offset + (1f - offset) * fromX
                }
                indicatorX = x
                //贝塞尔
                buildPath(indicatorX)
                invalidateIndicator()
            }

            override fun onPageSelected(position: Int) {
                val targetView = tabLayout.getTabAt(this@PathScrollAnimationPager.selectedPage)?.customView
                if (targetView != null) {
                    val location = intArrayOf(0, 0)
                    targetView.getLocationInWindow(location)
                    val targetX = location[0]
                    // Tests the tab of the page selected before this call against this view's
                    // width.
                    if (targetX < 0 || targetX > this@PathScrollAnimationPager.width) {
                        tabOffscreen = true
                    }
                }
                selectedPage = position
            }
        })
    }

    private fun animateCurveIn() {
        // Already flat, so there is nothing to collapse.
        if (curveHeight == 0f) return
        val from = curveHeight
        // Animates from 0 up to the current sag and subtracts that value, so curveHeight falls
        // linearly from its current value to 0 in 60 ms.
        animator = ValueAnimator.ofFloat(0f, from)
        animator?.duration = 60
        animator?.interpolator = LinearInterpolator()
        animator?.addUpdateListener { anim ->
            curveHeight = from - (anim.animatedValue as Float)
            buildPath(indicatorX)
            invalidateIndicator()
        }
        animator?.start()
    }

    private fun animateCurveToRest() {
        // Starts from whatever sag is current, so an interrupted collapse grows back from where it
        // stopped.
        if (curveHeight == restHeight) return
        val from = curveHeight
        animator = ValueAnimator.ofFloat(from, restHeight)
        animator?.duration = 200
        animator?.interpolator = LinearInterpolator()
        animator?.addUpdateListener { anim ->
            curveHeight = anim.animatedValue as Float
            buildPath(indicatorX)
            invalidateIndicator()
        }
        animator?.start()
    }

    private fun invalidateIndicator() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    private fun stopAnimation() {
        // Listeners are dropped first so the cancelled animator no longer changes curveHeight or
        // rebuilds the path.
        animator?.removeAllUpdateListeners()
        animator?.cancel()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setViewPagerEvent(viewPager: ViewPager){
        viewPager.setOnTouchListener { _, event ->
            super.onTouchEvent(event)
            when (event.action and MotionEvent.ACTION_MASK) {
                // After a lift the curve is reset 150 ms later, separately from the page-state
                // callbacks.
                MotionEvent.ACTION_UP -> {
                    postDelayed({
                        stopAnimation()
                        animateCurveToRest()
                    }, 150)
                }
            }
            // Returning false leaves the touch unconsumed, so the ViewPager still handles the
            // swipe.
            return@setOnTouchListener false
        }
    }

    /**
     * The control point sits curveHeight below both ends, so the curve's midpoint dips half that;
     * e.g. curveHeight 6 gives a dip of 3 at startX + indicatorWidth / 2, and 0 gives a straight
     * line.
     */
    private fun buildPath(startX: Float) {
        path.reset()
        val m = PointF(startX, indicatorY)
        val c1 = PointF(startX + indicatorWidth / 2f, indicatorY + curveHeight)
        val x = PointF(startX + indicatorWidth, indicatorY)
        path.moveTo(m.x, m.y)
        path.quadTo(c1.x, c1.y, x.x, x.y)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!path.isEmpty) {
            canvas.drawPath(path, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Centres the rest curve's span; e.g. height 40 and restHeight 6 put the ends at y 17 and
        // the control point at y 23.
        indicatorY = (height - restHeight) / 2f
    }

    fun setLineColor(lineColor: Int) {
        this.lineColor = lineColor
        paint.color = lineColor
    }

    /**
     * Each call adds another touch, scroll and page listener; none are removed.
     */
    fun setupWithViewPager(tabLayout: TabLayout, viewPager: ViewPager) {
        this.tabLayout = tabLayout
        this.viewPager = viewPager
        setViewPagerEvent(viewPager)
        attachScrollListener(tabLayout, viewPager)
        attachPageListener(tabLayout, viewPager)
    }

    private fun attachScrollListener(tabLayout: TabLayout, viewPager: ViewPager) {
        tabLayout.viewTreeObserver.addOnScrollChangedListener {
            //Horizontal Scrolling
            if (scrollState == ViewPager.SCROLL_STATE_IDLE || tabOffscreen) {
                val targetView = tabLayout.getTabAt(viewPager.currentItem)?.customView
                if (targetView != null) {
                    val location = intArrayOf(0, 0)
                    targetView.getLocationInWindow(location)
                    val targetX = location[0] + (targetView.width - indicatorWidth) / 2
                    buildPath(targetX)
                    invalidateIndicator()
                }
            }
        }
    }

    companion object {
        /**
         * Forwarders used from the anonymous page listener, each calling the matching instance
         * member on target.
         */
        private fun cancelAnimationOf(target: PathScrollAnimationPager){target.stopAnimation()}
        private fun setScrollState(target: PathScrollAnimationPager,value: Int){target.scrollState = value}
        private fun triggerCurveRest(target: PathScrollAnimationPager){target.animateCurveToRest()}
        private fun startCurveIn(target: PathScrollAnimationPager){target.animateCurveIn()}
    }
}
