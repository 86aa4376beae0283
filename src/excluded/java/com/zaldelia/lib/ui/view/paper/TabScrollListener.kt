/*
 * Keeps a PathScrollPager's indicator under the tabs while pages scroll. Each scroll centres the
 * indicator width in the current tab's custom view and blends toward the next tab by the offset.
 * It then stores that x, builds the path from it and invalidates the pager, in that order.
 */
package com.zaldelia.lib.ui.view.paper

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * Moves a PathScrollPager's capsule with page scrolling. Scroll state and selection are ignored.
 */
class TabScrollListener(
    private val tabLayout: TabLayout,
    private val pathScrollPager: PathScrollPager
) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Returns early when the tab at position has no custom view, so the indicator stays where it
     * was.
     */
    override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
        //根据offset来适配indicatorX
        val targetView = tabLayout.getTabAt(position)?.customView ?: return
        val nextTargetView = tabLayout.getTabAt(position + 1)?.customView
        val x: Float
        //目标tab在屏幕中
        val location = intArrayOf(0, 0)
        targetView.getLocationInWindow(location)
        x = if (offset == 0f) {
            // Offset 0 means the page has settled, so only the current tab counts: a tab at x 40
            // with width 120 and an indicator width of 40 gives 80.
            location[0].toFloat() + (targetView.width - PathScrollPager.getIndicatorWidth(pathScrollPager)) / 2f
        }else{
            //下一个tab可见
            val nextLocation = intArrayOf(0, 0)
            nextTargetView?.getLocationInWindow(nextLocation)
            val fromX = location[0] + (targetView.width - PathScrollPager.getIndicatorWidth(pathScrollPager)) / 2f
            val toX = nextLocation[0] + (nextTargetView!!.width - PathScrollPager.getIndicatorWidth(pathScrollPager)) / 2f
            // Blends the two centred positions: fromX 100, toX 300 and offset 0.5 give 200.
            toX * offset + (1f - offset) * fromX
        }
        PathScrollPager.setIndicatorX(pathScrollPager,x)
        //贝塞尔
        PathScrollPager.buildPathAt(pathScrollPager,PathScrollPager.getIndicatorX(pathScrollPager))
        PathScrollPager.invalidatePager(pathScrollPager)
    }

    override fun onPageSelected(position: Int) {}
}
