/*
 * One-shot layout listener that centres a PathScrollPager indicator over a tab once the tab has a
 * width, redraws, then detaches itself.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.view.View

internal class LayoutChangeListener(
    private val tabView: View,
    private val pager: PathScrollPager,
    private val location: IntArray
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (tabView.width > 0) {
            // Stored window x plus the tab's new left plus half the spare width; x 0, left 100,
            // width 75 and indicator 25 give 125.
            pager.indicatorX =
                ((location[0] + left + (tabView.width - pager.indicatorWidth) / 2).toFloat())
            pager.updatePath(pager.indicatorX)
            pager.postInvalidateView()
            tabView.removeOnLayoutChangeListener(this)
        }
    }
}
