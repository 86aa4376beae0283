/*
 * Turns a LinearLayoutManager into a pager that moves at most one item per gesture.
 * attachToRecyclerView must come first: it installs this manager and adds the scroll and touch
 * listeners. On each finger lift, settlePosition compares the lift point with the recorded down
 * point along the orientation, then moves currentPosition by one within bounds and posts a smooth
 * scroll to it. The scroll listener queues a delayed message when scrolling goes idle, and
 * PageMessageHandler then reports the settled page. currentPosition is shared by the touch path,
 * the handler and the listener callbacks.
 */
package com.ixtafen.zaldelia.paint.ui.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.view.MotionEvent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import app.storage.ScreenUtils

class PagerLinearManager(private val context: Context, private val orientation: Int, reverseLayout: Boolean)
    : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * This value is used as milliseconds per pixel in PageSmoothScroller, not as a gesture
     * threshold. On a 400 dpi phone it is 100/400 = 0.25 ms per pixel, and on a tablet it is half
     * of that.
     */
    val thresholdRatio = if (ScreenUtils.isTablet()) 50f / context.resources.displayMetrics.densityDpi else 100f / context.resources.displayMetrics.densityDpi
    /**
     * Runs on the main looper, so delayed settle messages and posted scrolls reach the same thread
     * as touch events.
     */
    private val handler = Handler(Looper.getMainLooper(), PageMessageHandler())
    private val smoothScroller = PageSmoothScroller(context)

    private var listener: PageListener? = null
    private var currentPosition = 0
    private var startPosition = 0
    private var touchDownX = 0f
    private var touchDownY = 0f

    private var recyclerView: RecyclerView? = null

    /**
     * The listener is told the current page at once, which is 0 unless a gesture has already moved
     * it.
     */
    fun setListener(listener: PageListener) {
        this.listener = listener
        listener.onPageInitialized(currentPosition)
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView

        recyclerView.layoutManager = this

        attachScrollListener(recyclerView)
        attachTouchListener()
    }

    private fun attachTouchListener() {
        // Always returns false, so RecyclerView still receives every event and drags the content
        // itself. This listener only decides the final page when the finger lifts.
        recyclerView?.setOnTouchListener { _, event ->
            if (touchDownX == 0f && touchDownY == 0f) {
                // The first event after a reset is taken as the down point. The pair is zeroed on
                // ACTION_UP and ACTION_CANCEL, so a touch landing exactly at (0, 0) is read as not started.
                touchDownX = event.x
                touchDownY = event.y
            }
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> {
                    settlePosition(event.x, event.y, touchDownX, touchDownY)
                    // startPosition is set inside settlePosition just before the move, so this
                    // checks whether this gesture changed the page.
                    if (startPosition != currentPosition) {
                        listener?.onPageChanged(currentPosition)
                    }
                    touchDownX = 0f
                    touchDownY = 0f
                }
                MotionEvent.ACTION_CANCEL -> {
                    touchDownX = 0f
                    touchDownY = 0f
                }
            }
            false
        }
    }

    /**
     * For example, in horizontal mode with downX 300 and x 100, downX - x is 200, so the pager
     * advances unless it is on the last item. On the last item it falls through and scrolls back
     * to the current page. When x is greater than downX it steps back one page but stops at 0.
     * When there is no movement it simply snaps back to the current page.
     */
    private fun settlePosition(x: Float, y: Float, downX: Float, downY: Float) {
        startPosition = currentPosition

        if ((orientation == RecyclerView.HORIZONTAL && downX - x > 0)
                || (orientation == RecyclerView.VERTICAL && downY - y > 0)) {
            // This needs an attached RecyclerView with an adapter, and itemCount - 1 is the last
            // valid index.
            if (startPosition < recyclerView!!.adapter!!.itemCount - 1) {
                currentPosition++
                postScrollTo(currentPosition)
                return
            }
        }
        if ((orientation == RecyclerView.HORIZONTAL && x - downX > 0)
                || (orientation == RecyclerView.VERTICAL && y - downY > 0)) {
            if (currentPosition > 0) {
                currentPosition--
            }
        }
        postScrollTo(currentPosition)
    }

    private fun postScrollTo(position: Int) {
        // Posting delays the scroll until the current touch event has been dispatched.
        handler.post { recyclerView!!.smoothScrollToPosition(position) }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        smoothScroller.targetPosition = position
        // Reuses one scroller, so a new target cancels the previous smooth scroll.
        startSmoothScroll(smoothScroller)
    }

    private fun attachScrollListener(recyclerView: RecyclerView) {
        val onScrollListener = object : RecyclerView.OnScrollListener() {
            // Remembers whether a drag began since the last idle state, so that settling after a
            // user drag keeps the pending settle message.
            private var oldState = RecyclerView.SCROLL_STATE_IDLE

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        oldState = RecyclerView.SCROLL_STATE_IDLE
                        // onPageSettled fires 50 ms after scrolling stops, unless a non-drag
                        // settle cancels it first.
                        handler.sendEmptyMessageDelayed(HandlerMsg.WHAT_FLING_STOP, checkFlingTimeMillis.toLong())
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> if (oldState == RecyclerView.SCROLL_STATE_IDLE) {
                        oldState = RecyclerView.SCROLL_STATE_DRAGGING
                    }
                    // 非拖动引起的滚动，取消停止通知
                    RecyclerView.SCROLL_STATE_SETTLING -> if (oldState != RecyclerView.SCROLL_STATE_DRAGGING) {
                        handler.removeMessages(HandlerMsg.WHAT_FLING_STOP)
                    }
                }
            }
        }

        recyclerView.addOnScrollListener(onScrollListener)
    }

    inner class PageMessageHandler : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                // Reports the position chosen by the last settlePosition call, not one read from
                // the current layout.
                HandlerMsg.WHAT_FLING_STOP -> listener?.onPageSettled(currentPosition)
            }
            return false
        }
    }

    inner class PageSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            return thresholdRatio
        }
    }

    /**
     * onPageInitialized fires when the listener is set, onPageChanged fires on a lift that changed
     * the page, and onPageSettled fires after scrolling stays idle for the delay.
     */
    interface PageListener {
        fun onPageInitialized(start: Int)

        fun onPageChanged(targetPosition: Int)

        fun onPageSettled(start: Int)
    }

    private object HandlerMsg {
        const val WHAT_FLING_STOP = 0
    }

    companion object {
        /**
         * This is the delay in milliseconds between going idle and the onPageSettled message.
         */
        const val checkFlingTimeMillis = 50L
    }
}
