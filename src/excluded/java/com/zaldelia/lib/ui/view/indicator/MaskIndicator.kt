/*
 * Draws a row of page dots centred in the view, plus a highlight that stretches between dots while
 * a bound RecyclerView scrolls. setupWidthCanScrollView passes a RecyclerView to
 * setupWithRecycler. That method installs an adapter observer and a scroll listener, and also a
 * page listener when the layout manager is a PagerLinearManager. These callbacks keep pageCount,
 * currentPosition and the measured itemWidth current. The scroll listener turns scroll distance
 * into the highlight's left and right edges, currentX and targetX. onDraw paints the dim dots
 * first, then the highlight: a pill from currentX to targetX, or a plain dot at currentPosition
 * once setReallyCount has been called.
 */
package com.zaldelia.lib.ui.view.indicator

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.util.color.ColorUtils2
import app.util.color.DensityUtils

class MaskIndicator : View {
    private var recyclerView: RecyclerView? = null
    private var pagerLayoutManager: PagerLinearManager? = null
    /**
     * Only the scroll listener reads this; it decides whether the anchored edge is also written
     * back to currentX or targetX. It stays false within this class, so that edge is always
     * stored.
     */
    private var scrolling = false

    /**
     * 轮播指示器的页数，change recyclerview item 刷新 pageCount
     */
    private var pageCount = 0
    /**
     * 起始绘制点
     */
    private var currentX = 0f
    /**
     * 结束点
     */
    private var targetX = 0f
    /**
     * Index of the dot the highlight rests on, kept within 0 until pageCount by taking positions
     * modulo pageCount.
     */
    private var currentPosition = 0
    /**
     * 单屏 width 及 item width
     */
    private var itemWidth = 0f
    private var animator: ValueAnimator? = null
    /**
     * Remembers the adapter the observer was registered on, so detachListeners unregisters from
     * that same adapter even if the RecyclerView's adapter has been swapped since.
     */
    private var observedAdapter: RecyclerView.Adapter<*>? = null
    private var dataObserver: RecyclerView.AdapterDataObserver? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null

    private var radius = 0f
    private val paint: Paint
    private val path: Path
    private var strokeWidth = 0f

    private var dimColor: Int
    private var indicatorColor = Color.YELLOW
    /**
     * -1 means pageCount follows the adapter's item count. Any value from 0 up pins pageCount and
     * makes onDraw show a solid dot instead of the stretching pill.
     */
    private var realCount = -1

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        path = Path()

        this.radius =
            DensityUtils.dpToPx(context, if (DensityUtils.isLargeScreen(context)) 4f else 3f)
        strokeWidth = DensityUtils.dpToPx(context, 3f)

        dimColor = ColorUtils2.withAlpha(indicatorColor, 76)
        initPaint()
    }

    /**
     * Returns the first dot's centre. Dots are 2*radius wide with 2*radius gaps, so the row spans
     * (2*pageCount-1)*2*radius. Half of that is taken from the centre and one radius added back.
     * Example: width 200, radius 3, pageCount 5 gives a span of 54 and a startX of 100-27+3=76.
     */
    private fun getStartX(): Float {
        return width / 2 - (pageCount * 2 - 1) * radius * 2 / 2f + radius
    }

    /**
     * Puts the highlight at rest on currentPosition, from that dot's left edge to its right edge.
     * Continuing the example, position 2 gives centre 100, currentX 97 and targetX 103.
     */
    private fun updatePositions() {
        val startX = getStartX()
        currentX = startX + currentPosition * (radius * 2) + currentPosition * (radius * 2) - radius
        targetX = currentX + radius * 2
    }

    private fun initPaint() {
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.BLACK
        paint.style = Paint.Style.FILL
        paint.strokeWidth = strokeWidth

    }

    private fun cancelAnimator() {
        animator?.cancel()
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
    }

    private fun setRecyclerViewPagerListener(recycler: RecyclerView) {
        val layoutManager = recycler.layoutManager
        if (layoutManager is PagerLinearManager) {
            pagerLayoutManager = layoutManager
            layoutManager.setPageListener(object :
                PagerLinearManager.OnPageChangedListener {
                override fun onPageChanged(position: Int) {
                    // The modulo maps positions from a looping adapter onto real pages, so
                    // position 7 with 5 pages becomes 2. The zero check avoids an Int division by
                    // zero.
                    currentPosition = if (pageCount == 0) 0 else position % pageCount
                    postUpdateWidth(recycler)
                }
            })
        }
    }

    private fun detachListeners() {
        val observer = dataObserver
        if (observer != null) observedAdapter?.unregisterAdapterDataObserver(observer)
        observedAdapter = null
        scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
    }

    private fun attachListeners() {
        // Clearing first means repeated calls never register the observer or scroll listener
        // twice.
        detachListeners()
        val recycler = recyclerView ?: return
        observedAdapter = recycler.adapter
        dataObserver?.let { observedAdapter?.registerAdapterDataObserver(it) }
        scrollListener?.let { recycler.addOnScrollListener(it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachListeners()
    }

    override fun onDetachedFromWindow() {
        detachListeners()
        super.onDetachedFromWindow()
    }

    private fun setupWithRecycler(recycler: RecyclerView) {
        detachListeners()
        recyclerView = recycler
        // 注意 recyclerView 重复调用 !!!
        pageCount = if (realCount > -1) realCount else recycler.adapter!!.itemCount
        setRecyclerViewPagerListener(recycler)
        dataObserver = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                pageCount =
                    if (realCount > -1) realCount else recycler.adapter!!.itemCount
                postUpdateWidth(recycler)
            }
        }
        scrollListener = object : RecyclerView.OnScrollListener() {
            private var lastOffset = 0f
            private var dragFlag = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // itemWidth is 0 until postUpdateWidth measures an item; returning here avoids
                // dividing by zero.
                if (itemWidth == 0f) return
                val offset = computeOffset(recyclerView)

                // 按 item 宽度的比例把滚动距离换算为指示器的位移
                val x = (offset - lastOffset) / itemWidth * radius * 4f
                val startX = getStartX()

                // Scrolling right anchors the left edge on the current dot and pushes the right
                // edge out by x. The else branch anchors the right edge and moves the left edge by
                // the negative x, so the pill grows toward the scroll direction.
                if (x > 0) { // RIGHT
                    val left = if (!scrolling) {
                        currentX =
                            startX + currentPosition * (radius * 2) + currentPosition * (radius * 2) - radius
                        currentX
                    } else {
                        startX + currentPosition * (radius * 2) + currentPosition * (radius * 2) - radius
                    }
                    targetX = left + radius + x + radius

                } else {
                    val right = if (!scrolling) {
                        targetX =
                            startX + currentPosition * (radius * 2) + currentPosition * (radius * 2) + radius
                        targetX
                    } else {
                        startX + currentPosition * (radius * 2) + currentPosition * (radius * 2) + radius
                    }
                    currentX = right - radius * 2 + x

                }
                invalidateView()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        dragFlag = 0
                        // The settled offset becomes the baseline for the next drag, and the
                        // resting dot is taken from the first visible item.
                        lastOffset = computeOffset(recyclerView)
                        val layoutManager = recyclerView.layoutManager
                        if (layoutManager is PagerLinearManager) {
                            currentPosition = layoutManager.findFirstVisibleItemPosition()
                            if (pageCount > 0) currentPosition = currentPosition % pageCount
                        }
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        pageCount =
                            if (realCount > -1) realCount else recyclerView.adapter!!.itemCount
                        cancelAnimator()
                        // dragFlag makes the baseline be captured only on the first DRAGGING
                        // callback of a gesture; IDLE resets it.
                        if (dragFlag == 0) {
                            dragFlag = 1
                            lastOffset = computeOffset(recyclerView)
                        }
                    }

                    RecyclerView.SCROLL_STATE_SETTLING -> {}
                    else -> {}
                }
            }
        }
        attachListeners()
        if (recycler.adapter != null) postUpdateWidth(recycler)
    }

    /**
     * Posting defers the measurement until after pending layout. If no holder is laid out at
     * layout position 0, the previous itemWidth is kept. A null adapter throws here.
     */
    private fun postUpdateWidth(view: RecyclerView) {
        if (view.adapter!!.itemCount > 0) {
            post {
                val firstView = view.findViewHolderForLayoutPosition(0)
                if (firstView != null) {
                    itemWidth = firstView.itemView.width.toFloat()
                }
                updatePositions()
                invalidateView()
            }
        }
    }

    private fun computeOffset(view: RecyclerView): Float {
        val offset = view.computeHorizontalScrollOffset() * 1.0f
        // Wraps the offset into one cycle of pages, so itemWidth 1000, 5 pages and a raw offset of
        // 7300 gives 2300.
        return if (pageCount > 0 && itemWidth > 0f) offset % (itemWidth * pageCount) else offset
    }

    private fun invalidateView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pageCount > 0) {
            paint.color = dimColor
            val cy = height / 2f
            var cx: Float
            val startX = getStartX()
            // Dot centres sit 4*radius apart, starting at startX.
            for (i in 0 until this.pageCount) {
                cx = radius * 2 * i + startX + i * (2 * radius)
                canvas.drawCircle(cx, cy, radius, paint)

            }
            paint.color = indicatorColor
            // In real-count mode the path is only reset, so the drawPath below adds nothing beyond
            // this solid dot.
            if (realCount > -1) {
                path.reset()
                cx = startX + currentPosition * (radius * 2) + currentPosition * (2 * radius)
                canvas.drawCircle(cx, cy, radius, paint)
            } else {
                path.reset()
                // The pill is two end circles joined by a rectangle between their centres. At rest
                // targetX-currentX equals 2*radius, so the rectangle is empty and the pill looks
                // like one dot.
                path.addCircle(currentX + radius, cy, radius, Path.Direction.CW)
                path.addRect(
                    currentX + radius,
                    cy - radius,
                    targetX - radius,
                    cy + radius,
                    Path.Direction.CW
                )
                path.addCircle(this.targetX - radius, cy, radius, Path.Direction.CW)
            }
            canvas.drawPath(path, paint)
        }
    }

    /**
     * Nothing is invalidated here, so the new colours appear on the next draw.
     */
    fun setIndicatorColor(color: Int) {
        this.indicatorColor = color
        this.dimColor = ColorUtils2.withAlpha(indicatorColor, 76)
    }

    /**
     * Sets pageCount immediately as well, since the adapter-driven updates only run on later
     * callbacks.
     */
    fun setReallyCount(realCount: Int) {
        this.realCount = realCount
        this.pageCount = realCount
    }

    /**
     * support only [RecyclerView] for now!
     */
    fun setupWidthCanScrollView(view: View) {

        if (view is RecyclerView) {
            setupWithRecycler(view)
        } else if (view is ViewPager) {

        }
        invalidateView()
    }

    companion object {
    }
}
