/*
 * Serves pages for a fragment pager from two parallel lists matched by index. The page count comes
 * from fragments alone, so titles must hold at least as many entries or a title lookup throws.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.pager.BaseFragmentPagerAdapter
import java.util.LinkedList

class FragmentTabAdapter(fm: FragmentManager,
                         private val titles: LinkedList<String>,
                         private val fragments: LinkedList<Fragment>) : BaseFragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun pageTitle(position: Int):String{
        return titles[position]
    }

}
