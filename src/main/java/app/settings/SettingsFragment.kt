/*
 * Shows a settings screen of two tabs, GeneralSettingsFragment and TextureColorFragment, in a
 * ViewPager with a TabLayout, a title indicator and a path line. loadData fills the title and
 * fragment lists that the adapter holds by reference, then notifies it. setupViews binds the
 * pager, tabs, indicator and path line. It also registers an observer that refreshes the indicator
 * and realigns the line whenever the adapter data changes. Views and helpers are created lazily,
 * so each is looked up only when first used.
 */
package app.settings

import android.content.Context
import android.database.DataSetObserver
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.adapter.FragmentTabAdapter
import app.base.BaseFragment
import app.util.AnalyticsTracker
import app.storage.ScreenUtils
import com.ixtafen.zaldelia.paint.ui.view.PathScrollPager
import com.ixtafen.zaldelia.paint.ui.view.TabTitleBinder
import com.google.android.material.tabs.TabLayout
import com.magic.paint.pixel.art.color.by.number.R
import ui.listeners.BannerRepository
import java.util.LinkedList

class SettingsFragment : BaseFragment() {

    private val titles = LinkedList<String>()
    /**
     * Shared with the adapter and the indicator; fragments and titles must be added in the same
     * order so each title matches its page.
     */
    private val fragments = LinkedList<Fragment>()
    private var listener: BannerRepository? = null

    private val adapterLazy: Lazy<FragmentTabAdapter> = lazy { createAdapter() }
    private val pathScrollLazy: Lazy<PathScrollPager> = lazy { findPathScroll() }
    private val tabLayoutLazy: Lazy<TabLayout> = lazy { findTabLayout() }
    private val indicatorLazy: Lazy<TabTitleBinder> = lazy { createIndicator() }
    private val viewPagerLazy: Lazy<ViewPager> = lazy { findViewPager() }

    private val adapter get() = adapterLazy.value
    private val pathScroll get() = pathScrollLazy.value
    private val tabLayout get() = tabLayoutLazy.value
    private val indicator get() = indicatorLazy.value
    private val viewPager get() = viewPagerLazy.value

    override fun getLayoutId() = R.layout.fgm_set

    override fun loadData() {
        super.loadData()
        fragments.add(GeneralSettingsFragment())
        fragments.add(TextureColorFragment())
        titles.add(getString(R.string.fgm_general))
        titles.add(getString(R.string.fgm_premium))
        // Relies on the adapter holding these same lists, so the two new pages appear without
        // building a new adapter.
        adapter.notifyDataSetChanged()
    }

    override fun setupViews() {
        super.setupViews()
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        indicator.setSelectColor(ContextCompat.getColor(mContext, R.color.app_main_color))
        // Equal minimum and maximum keep the title text at one size: 20 dp on tablets, 16 dp
        // otherwise.
        val size = if (ScreenUtils.isTablet()) 20f else 16f
        indicator.setMaxTextSize(ScreenUtils.dp(size))
        indicator.setMinTextSize(ScreenUtils.dp(size))
        indicator.setup(tabLayout, viewPager)
        pathScroll.lineColor = ContextCompat.getColor(mContext, R.color.app_main_color)
        pathScroll.setupWithViewPager(tabLayout, viewPager)

        adapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                // Posted to the pager's message queue so the refresh runs after the pager has
                // handled the change.
                viewPager.post { refreshAll() }
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept only while attached and only when the host implements BannerRepository.
        if (context is BannerRepository) listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun attachListeners() {
        super.attachListeners()
        indicator.setOnTabClickListener(TabSelectListener())
    }

    private fun createAdapter(): FragmentTabAdapter =
        FragmentTabAdapter(childFragmentManager, titles, fragments)

    private fun findPathScroll(): PathScrollPager = findView(R.id.path_scroll) as PathScrollPager

    private fun findTabLayout(): TabLayout = findView(R.id.tab_layout) as TabLayout

    private fun createIndicator(): TabTitleBinder = TabTitleBinder(mContext, titles)

    private fun findViewPager(): ViewPager = findView(R.id.viewpager) as ViewPager

    private fun refreshAll() {
        indicator.refresh()
        pathScroll.alignToSelectedTab()
    }

    class TabSelectListener internal constructor() : TabTitleBinder.OnTabClickListener {
        /**
         * Both tab indices are ignored; each click is only reported to AnalyticsTracker.
         */
        override fun onTabClick(selected: Int, previous: Int) {
            AnalyticsTracker.trackTabClick()
        }
    }
}
