/*
 * Draws one rounded quadratic-curve stroke that tracks the selected tab of a TabLayout as a
 * ViewPager pages. setupWithViewPager must run first: it registers a touch listener, a tab-strip
 * scroll listener and a page-change listener. Each of these computes an x position, rebuilds the
 * path with updatePath and posts a redraw. While the pager moves, the curve's bend animates to
 * zero, and at idle it animates back; scrollState and tabOffscreen decide which listener moves the
 * path.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import app.storage.ScreenUtils
import com.google.android.material.tabs.TabLayout

class PathScrollPager(context: Context, attrs: AttributeSet): View(context, attrs, 0) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private var strokeWidth: Float = ScreenUtils.dpToPx(3f)
    internal var indicatorWidth: Float = ScreenUtils.dpToPx(25f)
    private var indicatorHeight: Float = ScreenUtils.dpToPx(5f)
    /**
     * Offset of the curve's control point below indicatorY, so the drawn midpoint dips half of it.
     * It starts at indicatorHeight, and only the two animators change it.
     */
    private var curveHeight: Float = indicatorHeight
    /**
     * Window x of the curve's left end, also written by LayoutChangeListener; curve animations
     * redraw at this x.
     */
    internal var indicatorX = 0f
    private var indicatorY = 0f
    /**
     * Last dragging or settling state seen, or 0 when idle; the touch-up check and the tab-scroll
     * listener act at 0.
     */
    private var scrollState = 0
    /**
     * Page selected before the current one; onPageSelected reads it before overwriting it.
     */
    private var selectedPage = 0
    /**
     * Set by a page selection whose previous tab lay outside this view, and cleared at the next
     * idle; meanwhile onPageScrolled is skipped and the tab-scroll listener moves the path.
     */
    private var tabOffscreen = false
    /**
     * Single curve animation; each new one replaces this reference, so callers cancel the old one
     * first.
     */
    private var animator: ValueAnimator? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null

    var lineColor = Color.BLACK
        set(value) {
            field = value
            paint.color = value
        }

    init {
        initPaint()
    }

    private fun initPaint() {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.BLACK
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
    }

    /**
     * Animates curveHeight from its current value back to indicatorHeight in 200 ms, redrawing at
     * indicatorX on each frame; returns at once when it is already there.
     */
    private fun flattenCurve() {
        if (curveHeight == indicatorHeight) {
            return
        }

        animator = ValueAnimator.ofFloat(curveHeight, indicatorHeight)
        animator?.apply {
            duration = 200
            interpolator = LinearInterpolator()
            addUpdateListener {
                curveHeight = it.animatedValue as Float
                updatePath(indicatorX)
                postInvalidateView()
            }
            start()
        }
    }

    /**
     * Straightens the curve: the animated value rises from 0 to the start height, so curveHeight
     * falls to 0 in 60 ms, e.g. 15 px passes 7.5 px halfway. Returns at once when the curve is
     * already flat.
     */
    private fun growCurve() {
        if (curveHeight == 0f) {
            return
        }

        val targetHeight: Float = curveHeight
        animator = ValueAnimator.ofFloat(0f, targetHeight)
        animator?.apply {
            duration = 60
            interpolator = LinearInterpolator()
            addUpdateListener { value ->
                curveHeight = targetHeight - value.animatedValue as Float
                updatePath(indicatorX)
                postInvalidateView()
            }
            start()
        }
    }

    internal fun postInvalidateView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        indicatorY = ((height - indicatorHeight) / 2.0f)
    }

    /**
     * Builds one curve from currentX to currentX plus indicatorWidth at indicatorY, with the
     * control point centred and curveHeight lower; it does not redraw, so callers post an
     * invalidate.
     */
    internal fun updatePath(currentX: Float) {
        path.reset()
        path.moveTo(currentX, indicatorY)
        path.quadTo(
            currentX + indicatorWidth / 2.0f,
            indicatorY + curveHeight,
            currentX + indicatorWidth,
            indicatorY
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setViewPagerEvent(viewPager: ViewPager) {
        // Passes each pager touch to this view's View.onTouchEvent and returns false, so the
        // ViewPager still handles the gesture itself.
        viewPager.setOnTouchListener { _, event ->
            super.onTouchEvent(event)
            when(event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_MOVE -> {

                }
                MotionEvent.ACTION_UP -> {
                    // 150 ms after lift-off, restores the bend only if no drag or settle has been
                    // reported, covering releases that never left idle.
                    this.postDelayed({
                        if (scrollState == 0) {
                            cancelAnimator()
                            flattenCurve()
                        }
                    }, 150)
                }
            }
            false
        }
    }

    /**
     * Removes the listeners before cancelling so no further frame writes curveHeight; the value
     * stays where it stopped, and the next animation starts from it.
     */
    private fun cancelAnimator() {
        animator?.removeAllUpdateListeners()
        animator?.cancel()
    }

    private fun listenTabScroll(tabLayout: TabLayout, viewPager: ViewPager) {
        // Runs on every scroll in the tab layout's view tree. When idle or offscreen, it
        // re-centres the path on the current tab's new window position; indicatorX itself is left
        // unchanged here.
        tabLayout.viewTreeObserver.addOnScrollChangedListener {
            if (scrollState == 0 || tabOffscreen) {
                val tabView = tabLayout.getTabAt(viewPager.currentItem)?.customView
                if (tabView != null) {
                    val tabViewPos = intArrayOf(0, 0)
                    tabView.getLocationInWindow(tabViewPos)
                    val calWidth =
                        tabViewPos[0] + (tabView.width - indicatorWidth) / 2
                    updatePath(calWidth)
                    postInvalidateView()
                }
            }

        }
    }

    private fun addPageChangeListener(tabLayout: TabLayout, viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                if (!tabOffscreen) {
                    val selectedTabView: View? = tabLayout.getTabAt(position)?.customView
                    if (selectedTabView != null) {
                        val nextTabView: View? = tabLayout.getTabAt(position + 1)?.customView

                        val posArray = intArrayOf(0, 0)
                        selectedTabView.getLocationInWindow(posArray)
                        val currentTabIndicatorX =
                            posArray[0] + (selectedTabView.width - indicatorWidth) / 2 // 选中 Tab 居中的 indicatorX
                        if (positionOffset == 0f) {
                            indicatorX = currentTabIndicatorX
                        } else {
                            val posArray2 = intArrayOf(0, 0)
                            nextTabView?.getLocationInWindow(posArray2)
                            val nextTabIndicatorX =
                                posArray2[0] + (nextTabView!!.width - indicatorWidth) / 2
                            // Linear blend of both centred positions; current 100, next 300 and
                            // offset 0.25 give 150.
                            indicatorX = nextTabIndicatorX * positionOffset + (1.0f - positionOffset) * currentTabIndicatorX
                        }
                        updatePath(indicatorX)
                        postInvalidateView()
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                // Sets tabOffscreen when the previous tab's window x is below 0 or beyond this
                // view's width; only the idle handler clears the flag.
                val firstVisiblePosition = selectedPage
                val tabAt = tabLayout.getTabAt(firstVisiblePosition)
                val tabView = tabAt?.customView

                if (tabView != null) {
                    val tabViewPos = intArrayOf(0, 0)
                    tabView.getLocationInWindow(tabViewPos)
                    val left = tabViewPos[0]
                    if (left < 0 || left > width) {
                        tabOffscreen = true
                    }
                }
                selectedPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                when(state) {
                    ViewPager.SCROLL_STATE_IDLE -> {
                        // On idle after an offscreen jump, snaps indicatorX to the current tab so
                        // the restoring animation draws there.
                        if (tabOffscreen) {
                            tabOffscreen = false
                            val tabAt = tabLayout.getTabAt(viewPager.currentItem)
                            val tabView = tabAt?.customView
                            if (tabView != null) {
                                val tabViewPos = intArrayOf(0, 0)
                                tabView.getLocationInWindow(tabViewPos)
                                indicatorX = tabViewPos[0] + (tabView.width - indicatorWidth) / 2
                            }
                        }
                        cancelAnimator()
                        flattenCurve()
                        // scrollState returns to 0 only 60 ms later, so for that time the touch-up
                        // check and the tab-scroll listener still treat the pager as moving.
                        postDelayed({
                            scrollState = 0
                        }, 60)
                    }
                    // Straightens the curve and records the state, which holds off the tab-scroll
                    // listener and the delayed touch-up restore.
                    ViewPager.SCROLL_STATE_SETTLING, ViewPager.SCROLL_STATE_DRAGGING -> {
                        cancelAnimator()
                        growCurve()
                        scrollState = state
                    }
                }
            }
        })
    }

    /**
     * Places the indicator on the current tab without animation, adding this view's own left. It
     * needs setupWithViewPager first because viewPager is dereferenced with !!. A tab not yet
     * measured, with width 0, defers the work to a one-shot LayoutChangeListener.
     */
    fun alignToSelectedTab() {
        val tabView = tabLayout?.getTabAt(viewPager!!.currentItem)?.customView
        if (tabView != null) {
            val tabViewPos = intArrayOf(0, 0)
            tabView.getLocationInWindow(tabViewPos)
            if (tabView.width > 0) {
                indicatorX = (tabViewPos[0] + left + (tabView.width - indicatorWidth) / 2)
                updatePath(indicatorX)
                postInvalidateView()
            } else {
                tabView.addOnLayoutChangeListener(LayoutChangeListener(tabView, this, tabViewPos))
            }
        }
    }

    fun setupWithViewPager(tabLayout: TabLayout, viewPager: ViewPager) {
        this.tabLayout = tabLayout
        this.viewPager = viewPager
        this.setViewPagerEvent(viewPager)
        this.listenTabScroll(tabLayout, viewPager)
        this.addPageChangeListener(tabLayout, viewPager)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The path stays empty until the first updatePath, so nothing is drawn before a tab is
        // located.
        if (!path.isEmpty) {
            canvas.drawPath(path, paint)
        }
    }
}
