/*
 * A LinearLayoutManager that reports a page index to a single OnPageChangedListener; MaskIndicator
 * registers one to learn its starting dot.
 */
package com.zaldelia.lib.ui.view.indicator

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PagerLinearManager protected constructor() : LinearLayoutManager(null) {
    private var pageListener: OnPageChangedListener? = null
    private var currentPage = 0
    /**
     * Replaces any earlier listener and reports currentPage at once, which starts at 0.
     */
    fun setPageListener(pageListener: OnPageChangedListener) {
        this.pageListener = pageListener
        pageListener.onPageChanged(currentPage)
    }

    interface OnPageChangedListener {
        fun onPageChanged(currentPage: Int)
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        throw NullPointerException()
    }

    companion object {
    }
}
