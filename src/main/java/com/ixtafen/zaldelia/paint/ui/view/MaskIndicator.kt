/*
 * Draws a centered row of page dots plus one highlighted pill whose outer edges, selectedLeft and
 * selectedRight, stretch and shrink to follow a paging RecyclerView. setupWidthCanScrollView wires
 * the list in. During a drag the scroll listener stretches one edge of the pill. The
 * PagerLinearManager callbacks then animate the trailing edge onto the new dot, and slideTo closes
 * any gap still left when the page settles. measureItem runs after layout, records one page's
 * width and snaps the pill back onto currentPage; all geometry comes from startX and dotRadius,
 * with dots 4 × dotRadius apart.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.storage.ColorEvaluator
import app.storage.ScreenUtils

import com.ixtafen.zaldelia.paint.ui.manager.PagerLinearManager

import kotlin.math.ceil

class MaskIndicator(ctx: Context?, attrs: AttributeSet?): View(ctx, attrs, 0) {

    private var pageCount: Int = 0
    private var layoutManager: PagerLinearManager? = null
    private var recyclerView: RecyclerView? = null

    private var currentPage = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val path = Path()

    /**
     * Width in pixels of one page, read from the item at layout position 0; the scroll listener
     * divides by it to turn scrolled pixels into indicator travel.
     */
    private var itemWidth = 0f

    /**
     * Outer left and right x of the highlighted pill; at rest they are one dot's edges, 2 ×
     * dotRadius apart, and during a drag or animation they spread over several dots.
     */
    private var selectedLeft = 0f
    private var selectedRight = 0f
    /**
     * One animator is shared by animateTo and slideTo, so starting either replaces the other;
     * stopAnimator runs first so an old update listener cannot keep moving the edges.
     */
    private var animator: ValueAnimator? = null
    /**
     * Set only by the listener that animateTo adds; while true, the scroll listener leaves the
     * animated edge alone and onPageSettled skips slideTo.
     */
    private var animating = false

    private val strokeWidth = ScreenUtils.dp(3f)

    private var inactiveColor = ColorEvaluator.withAlpha(Color.YELLOW, 76)
    private var activeColor = Color.YELLOW

    init {
        initPaint()
    }

    /**
     * Worked example, forward from page 0 to page 2 with dotRadius 3: start = startX − 3 (left
     * edge of dot 0), end = startX + 24 + 3 (right edge of dot 2), distance = 30 − 6 = 24, so
     * selectedLeft travels 24 px and lands on dot 2's left edge.
     */
    private fun animateTo(currentPage: Int, target: Int) {
        val start: Float
        val end: Float
        // Forward, the trailing left edge is animated and the scroll listener owns the right edge;
        // backward, the roles swap.
        if (currentPage < target) {
            start = startX + currentPage * dotRadius * 2 + currentPage * dotRadius * 2 - dotRadius
            end = startX + target * (dotRadius * 2) + target * (dotRadius * 2) + dotRadius
        } else {
            start = startX + target * (dotRadius * 2) + target * (dotRadius * 2) - dotRadius
            end = startX + currentPage * dotRadius * 2 + currentPage * dotRadius * 2 + dotRadius
        }
        // Gap the trailing edge must cover: the span from the current dot's outer edge to the
        // target dot's far edge, less one dot's width.
        var distance = (end - start - dotRadius * 2)
        // Total time comes from the list width; the 250 ms start delay is subtracted and the
        // result clamped at zero, so delay plus run time still matches the computed total.
        val duration = computeDuration(recyclerView!!.width).toLong()
        // With a single value the animator runs from 0 up to distance, and onAnimateSelection adds
        // this to, or subtracts it from, the fixed end points.
        animator = ValueAnimator.ofFloat(distance)
        animator?.let {
            it.startDelay = 250
            it.duration = (duration - it.startDelay).coerceAtLeast(0L)
        }
        animator?.interpolator = DecelerateInterpolator()
        animator?.addUpdateListener {
            onAnimateSelection(currentPage, target, start, end, it)
        }
        animator?.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                animating = true
            }

            override fun onAnimationEnd(animation: Animator) {
                animating = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animator?.start()
    }

    /**
     * Forward moves the left edge right from start; backward moves the right edge left from end by
     * the same amount.
     */
    private fun onAnimateSelection(currentPage: Int, target: Int, start: Float, end: Float, valueAnimator: ValueAnimator) {
        if (currentPage < target) {
            selectedLeft = start + valueAnimator.animatedValue as Float
        } else {
            selectedRight = end - valueAnimator.animatedValue as Float
        }

        invalidateView()
    }

    /**
     * Posting defers measurement until after the pending layout pass, so the first item has a
     * width; an empty adapter schedules nothing and keeps the old itemWidth. The adapter must be
     * set, since !! throws otherwise.
     */
    private fun scheduleItemWidth(recyclerView: RecyclerView) {
        if (recyclerView.adapter!!.itemCount > 0) {
            post { measureItem(recyclerView, this) }
        }
    }

    private fun invalidateView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Example, with a thresholdRatio of 0.5 and a list 1080 px wide: computePixelDistance gives
     * 540, and 540 / 0.3356 ≈ 1609.06 rounds up to 1610 ms.
     */
    private fun computeDuration(pixelDistance: Int): Int {
        return ceil(computePixelDistance(pixelDistance) / 0.3356).toInt()
    }

    /**
     * Only a PagerLinearManager supplies page callbacks; with any other manager just the item
     * width is measured and only the scroll listener moves the pill.
     */
    private fun setRecyclerViewPagerListener(recyclerView: RecyclerView) {
        val manager = recyclerView.layoutManager
        if (manager is PagerLinearManager) {
            layoutManager = manager
            // The manager's listener field is private: set it through setListener.
            manager.setListener(object : PagerLinearManager.PageListener {

                // Records the starting page and schedules measurement, so that resetSelection can
                // place the pill on it.
                override fun onPageInitialized(position: Int) {
                    currentPage = position
                    scheduleItemWidth(recyclerView)
                }

                // currentPage is not updated here, so the animation runs from the page where the
                // drag began; currentPage changes only in onPageSettled.
                override fun onPageChanged(position: Int) {
                    stopAnimator()
                    if (currentPage != position) {
                        animateTo(currentPage, position)
                    }
                }

                // If the delayed animation is not running, slideTo closes the remaining gap in 100
                // ms; currentPage is assigned afterwards because slideTo needs the old page.
                override fun onPageSettled(position: Int) {
                    if (!animating) {
                        slideTo(currentPage, position)
                    }
                    currentPage = position
                }
            })
        } else {
            scheduleItemWidth(recyclerView)
        }
    }

    /**
     * Unlike animateTo, the moving edge starts from wherever the drag left it. With currentPage ==
     * target the backward branch runs, and a resting pill gives distance 0, so nothing animates.
     */
    private fun slideTo(currentPage: Int, target: Int) {
        val start: Float
        val end: Float
        if (currentPage < target) {
            start = selectedLeft
            end = startX + target * (dotRadius * 2) + target * (dotRadius * 2) + dotRadius
        } else {
            start = startX + target * (dotRadius * 2) + target * (dotRadius * 2) - dotRadius
            end = selectedRight
        }
        val distance = end - start - dotRadius * 2
        if (distance == 0.0f) return
        animator = ValueAnimator.ofFloat(distance)
        animator?.duration = 100
        animator?.interpolator = DecelerateInterpolator()
        animator?.addUpdateListener {
            onSlideUpdate(currentPage, target, start, end, it)
        }
        animator?.start()
    }

    private fun onSlideUpdate(currentPage: Int, target: Int, start: Float, end: Float, valueAnimator: ValueAnimator) {
        if (currentPage < target) {
            selectedLeft = start + valueAnimator.animatedValue as Float
        } else {
            selectedRight = end - valueAnimator.animatedValue as Float
        }

        invalidateView()
    }

    /**
     * pageCount is read now and refreshed on adapter changes and at each drag start; the adapter
     * must already be attached.
     */
    private fun setupWithRecycler(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        pageCount = recyclerView.adapter!!.itemCount
        setRecyclerViewPagerListener(recyclerView)
        // Only the whole-set onChanged callback is overridden, so item-range notifications leave
        // pageCount and itemWidth as they were.
        recyclerView.adapter?.registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                pageCount = recyclerView.adapter!!.itemCount
                scheduleItemWidth(recyclerView)
            }


        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Scroll offset captured when the current drag started
            private var mCurrentOffset = 0f
            // 1 while a drag is in progress, 0 once scrolling is idle
            private var isCatch = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Maps the scrolled distance since the drag started onto the indicator's travel
                val offset =
                    (recyclerView.computeHorizontalScrollOffset().toFloat() - this.mCurrentOffset) / itemWidth * dotRadius * 4
                val start = startX

                // Example: itemWidth 1000, dotRadius 3, 500 px scrolled past the baseline gives
                // offset = 0.5 × 12 = 6, so selectedRight sits 6 px beyond the current dot. A full
                // page gives 12, the spacing to the next dot. A positive offset pins the left
                // edge; zero or negative pins the right.
                if (offset > 0) {
                    // While animating, selectedLeft belongs to the animator, and the pinned value
                    // is used only locally to place the right edge.
                    val left = if (!animating) {
                        selectedLeft = start + currentPage * (dotRadius * 2) + currentPage * (dotRadius * 2) - dotRadius
                        selectedLeft
                    } else {
                        start + currentPage * (dotRadius * 2) + currentPage * (dotRadius * 2) - dotRadius
                    }
                    selectedRight = left + dotRadius + offset + dotRadius
                } else {
                    val right = if (!animating) {
                        selectedRight = start + currentPage * (dotRadius * 2) + currentPage * (dotRadius * 2) + dotRadius
                        selectedRight
                    } else {
                        start + currentPage * (dotRadius * 2) + currentPage * (dotRadius * 2) + dotRadius
                    }
                    selectedLeft = right - dotRadius * 2 + offset
                }

                invalidateView()
            }


            // The baseline is captured only on the first drag after idle, so grabbing a list that
            // is still settling keeps measuring from the original start.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        isCatch = 0
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        pageCount = recyclerView.adapter!!.itemCount
                        stopAnimator()
                        if (isCatch == 0) {
                            isCatch = 1
                            mCurrentOffset = recyclerView.computeHorizontalScrollOffset().toFloat()
                        }
                    }
                }
            }
        })
    }

    /**
     * Direction is dropped with abs and the result is rounded up to whole pixels; it needs a
     * PagerLinearManager to have been found, else !! throws.
     */
    private fun computePixelDistance(distance: Int): Int {
        val absDist = Math.abs(distance.toFloat())
        return ceil((absDist * layoutManager!!.thresholdRatio).toDouble()).toInt()
    }

    /**
     * Listeners are stripped after cancelling, so the old animator can no longer move the pill
     * edges or flip animating.
     */
    private fun stopAnimator() {
        animator?.cancel()
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
    }

    private fun initPaint() {
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.BLACK
        paint.style = Paint.Style.FILL
        paint.strokeWidth = strokeWidth
    }

    /**
     * Dots are centered at startX + 4 × dotRadius × i. The pill is two end circles joined by a
     * rectangle, so when selectedRight − selectedLeft is 2 × dotRadius it covers exactly one dot.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pageCount > 0) {
            paint.color = inactiveColor
            val middle = height / 2f
            for (i in 0 until pageCount) {
                canvas.drawCircle(startX + i * dotRadius * 2 + i * dotRadius * 2, middle, dotRadius, paint)
            }
            paint.color = activeColor

            path.reset()
            path.addCircle(selectedLeft + dotRadius, middle, dotRadius, Path.Direction.CW)
            path.addRect(selectedLeft + dotRadius, middle - dotRadius, selectedRight - dotRadius, middle + dotRadius, Path.Direction.CW)
            path.addCircle(selectedRight - dotRadius, middle, dotRadius, Path.Direction.CW)
            canvas.drawPath(path, paint)
        }
    }

    fun setIndicatorColor(color: Int) {
        this.activeColor = color
        // Inactive dots get the same color passed through ColorEvaluator.withAlpha with 153.
        this.inactiveColor = ColorEvaluator.withAlpha(color, 153)
    }

    /**
     * Only a RecyclerView gets wired up; the redraw is requested whichever view is passed.
     */
    fun setupWidthCanScrollView(view: View) {
        when (view) {
            is RecyclerView -> {
                setupWithRecycler(view)
            }
            is ViewPager -> {

            }
        }
        invalidateView()
    }

    /**
     * Centers the row, whose total width is (2·pageCount − 1) × 2 × dotRadius. Example: 3 pages,
     * dotRadius 3, width 300 gives 150 − 15 + 3 = 138, centers 138, 150 and 162, spanning 135 to
     * 165. width / 2 is integer division.
     */
    private val startX: Float
        get() = width / 2 - (pageCount * 2 - 1) * dotRadius * 2 / 2 + dotRadius

    companion object {
        /**
         * Shared by every instance and fixed by device class when the class loads.
         */
        private val dotRadius = ScreenUtils.dp(if (ScreenUtils.isTablet()) 4f else 3f)

        /**
         * If position 0 has no view holder yet, itemWidth keeps its old value; the pill is snapped
         * onto currentPage either way.
         */
        private fun measureItem(recyclerView: RecyclerView, view: MaskIndicator) {
            val viewHolder = recyclerView.findViewHolderForLayoutPosition(0)
            if (viewHolder != null) view.itemWidth = viewHolder.itemView.width.toFloat()

            view.resetSelection()
            view.invalidateView()
        }
    }

    /**
     * Places the pill over exactly the dot at currentPage.
     */
    private fun resetSelection() {
        selectedLeft = startX + currentPage * (dotRadius * 2) + currentPage * (dotRadius * 2) - dotRadius
        selectedRight = selectedLeft + dotRadius * 2
    }
}
