/*
 * A LinearLayoutManager that logs and drops any IndexOutOfBoundsException thrown while laying out
 * children instead of crashing. It also sends every smoothScrollToPosition call through one reused
 * scroller that moves at a fixed, density-based speed.
 */
package com.ixtafen.zaldelia.paint.ui.manager

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import app.storage.LogUtils
import app.storage.ScreenUtils

class GameItemLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * This is milliseconds per pixel for LinearSmoothScroller, equal to 200 divided by densityDpi.
     * At 400 dpi it is 0.5 ms per pixel, so a 1000 px scroll takes about 500 ms.
     */
    val speedFactor: Float = 200f / (if (ScreenUtils.isTablet()) context.resources.displayMetrics.densityDpi else context.resources.displayMetrics.densityDpi).toFloat()

    private val smoothScroller = ItemSmoothScroller(context)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            LogUtils.log("GameItemLayoutManager", e.message)
            e.printStackTrace()
        }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        smoothScroller.targetPosition = position
        // The same scroller instance is retargeted and restarted, so a new call replaces any
        // scroll already running.
        startSmoothScroll(smoothScroller)
    }

    inner class ItemSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            return speedFactor
        }
    }
}
