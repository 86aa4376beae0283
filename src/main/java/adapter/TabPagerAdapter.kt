/*
 * Supplies each pager page from the TabItem at the same index of the tabs list.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager over fixed tabs, in list order.
 */
class TabPagerAdapter(fm: FragmentManager, private val tabs: List<TabItem>) :
    FragmentPagerAdapter(fm) {

    override fun getCount(): Int = tabs.size

    /**
     * Positions the pager asks for run from 0 to tabs.size - 1.
     */
    override fun getItem(position: Int): Fragment = tabs[position].fragment
}
