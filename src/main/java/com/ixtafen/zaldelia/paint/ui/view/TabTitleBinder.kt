/*
 * Keeps the custom title views of a TabLayout in step with a ViewPager. setup stores both widgets
 * and adds a PageListener to the pager. refresh then runs bindTabs, which puts a TextVariableView
 * with its title, colors and text sizes into each tab that already exists, and gives the current
 * page progress 1 and every other tab 0. While pages scroll, PageListener splits the progress
 * between the two tabs on either side of the scroll and sets the others to 0. Size and color
 * setters only take effect on the next refresh, and refresh needs setup to have run first because
 * it dereferences tabLayout with !!.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Color
import androidx.viewpager.widget.ViewPager
import app.storage.ScreenUtils
import com.google.android.material.tabs.TabLayout

class TabTitleBinder(
    private val context: Context,
    private val titles: List<String>
) {

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null

    private var listener: OnTabClickListener? = null

    /**
     * Both sizes start as dp values turned into pixels once, at construction; setMaxTextSize and
     * setMinTextSize store whatever is passed, with no conversion.
     */
    private var maxTextSize = ScreenUtils.dpToPx(20f).toFloat()
    private var minTextSize = ScreenUtils.dpToPx(12f).toFloat()
    /**
     * Color for tabs that are not selected; no setter for it is shown, so it stays at this value.
     */
    private var defaultColor = Color.parseColor("#808080")
    private var selectColor = Color.BLACK

    private fun bindTabs(tabLayout: TabLayout) {
        // Read once before the loop, so every tab is compared with the same page.
        val currentItem = viewPager?.currentItem
        // Tabs are never created here: an index with no tab in the TabLayout is skipped, so the
        // TabLayout must already hold its tabs.
        for (index in titles.indices) {
            val tabAt = tabLayout.getTabAt(index) ?: continue
            // An existing TextVariableView is reused, so calling refresh again restyles the same
            // views instead of replacing them.
            val textVariableView = tabAt.customView as? TextVariableView ?: TextVariableView(context)
            // The click listener is reset on each bind; a click reports the view id and tab index
            // to the listener first, then moves the pager to that tab.
            textVariableView.setOnClickListener {
                it.let {
                    listener?.onTabClick(it.id, index)
                }
                viewPager?.currentItem = index
            }
            tabAt.customView = textVariableView

            textVariableView.setTextSelectColor(selectColor)
            textVariableView.setTextDefaultColor(defaultColor)
            textVariableView.setMinStateTextSize(minTextSize)
            textVariableView.setMaxStateTextSize(maxTextSize)

            textVariableView.setTitle(titles[index])
            // For example, with currentItem 2, tab 2 gets progress 1 and tabs 0, 1, 3 and so on
            // get 0.
            textVariableView.setProgress(if (currentItem != null && index == currentItem) 1f else 0f)
            // TextVariableView has no refresh(): updateLayoutWidth re-measures the new title and redraws.
            textVariableView.updateLayoutWidth()
        }
    }

    fun setup(tabLayout: TabLayout, viewPager: ViewPager) {
        this.tabLayout = tabLayout
        this.viewPager = viewPager

        // The listener holds the TabLayout given here, not the binder's field.
        viewPager.addOnPageChangeListener(PageListener(tabLayout, this))

    }

    fun setMaxTextSize(maxTextSize: Float) {
        this.maxTextSize = maxTextSize
    }

    fun setMinTextSize(minTextSize: Float) {
        this.minTextSize = minTextSize
    }

    fun setOnTabClickListener(listener: OnTabClickListener) {
        this.listener = listener
    }

    fun setSelectColor(selectColor: Int) {
        this.selectColor = selectColor
    }

    fun refresh() {
        bindTabs(tabLayout!!)
    }

    interface OnTabClickListener {
        fun onTabClick(viewId: Int, position: Int)
    }

    class PageListener(
        private val tabLayout: TabLayout,
        private val binder: TabTitleBinder
    ) : ViewPager.OnPageChangeListener {
        /**
         * Worked case: position 1 with offset 0.25 gives tab 1 progress 0.75, tab 2 progress 0.25
         * and the rest 0. At offset 0 only the tab at position is set to 1, and the other tabs
         * keep whatever progress they had.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val textVariableView = tabLayout.getTabAt(position)?.customView

            if (textVariableView is TextVariableView) {
                if (positionOffset == 0f) {
                    textVariableView.setProgress(1f)
                } else {
                    val progress = 1 - positionOffset
                    textVariableView.setProgress(progress)
                    val nextTab = tabLayout.getTabAt(position + 1)
                    val nextTextVariableView = nextTab?.customView
                    if (nextTextVariableView is TextVariableView) {
                        nextTextVariableView.setProgress(positionOffset)
                    }

                    // The number of titles stands in for the tab count; an index with no tab, or
                    // with a custom view that is not a TextVariableView, fails the is check and is
                    // left alone.
                    val tabCount = binder.getTitles().size
                    for (index in 0..tabCount) {
                        if (index == position || index == position + 1) {
                            continue
                        }
                        val tab = tabLayout.getTabAt(index)
                        val textView = tab?.customView
                        if (textView is TextVariableView) {
                            textView.setProgress(0f)
                        }
                    }
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) = Unit

        override fun onPageSelected(position: Int) = Unit
    }

    /**
     * Private, but still reachable from the nested PageListener, which uses it to read the title
     * count.
     */
    private fun getTitles(): List<String> {
        return titles
    }


}
