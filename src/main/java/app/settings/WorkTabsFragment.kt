/*
 * Hosts three child pages, PlayFragment, GalleryFragment and CollectListFragment, in a ViewPager
 * linked to a TabLayout. TabTitleBinder styles the tab titles and PathScrollPager draws the tab
 * line. initFragments fills the titles and fragments lists and setupPager hands both to
 * FragmentTabAdapter, so list order is tab order. setupPager needs the views found in initViews,
 * and setupListeners sets the tab click handler only if setupPager has already created tabHelper.
 * A shadow under the app bar shows only once the bar has scrolled by its full height.
 */
package app.settings

import android.content.Context
import android.database.DataSetObserver
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.adapter.FragmentTabAdapter
import app.analytics2.EventLogger
import app.storage.ScreenUtils
import app.util.AnalyticsTracker
import app.base.BaseFragment
import com.ixtafen.zaldelia.paint.ui.view.PathScrollPager
import com.ixtafen.zaldelia.paint.ui.view.TabTitleBinder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.magic.paint.pixel.art.color.by.number.R
import app.page.PageLauncher
import ui.listeners.BannerRepository
import java.util.HashMap
import java.util.LinkedList
import kotlin.math.abs

/**
 * 作品页主 Fragment，承载广告 Banner、Tab 与 ViewPager。
 */
class WorkTabsFragment : BaseFragment() {
    private var pathScroll: PathScrollPager? = null
    private var pagerAdapter: FragmentTabAdapter? = null
    private var adCard: ConstraintLayout? = null
    private var listener: BannerRepository? = null
    private var tabLayout: TabLayout? = null
    private var tabHelper: TabTitleBinder? = null
    private var viewPager: ViewPager? = null
    /**
     * An index in these lists is a tab position; onTabClick uses it to find the fragment behind a
     * tab.
     */
    private val titles = LinkedList<String>()
    private val fragments = LinkedList<Fragment>()
    override fun initFragments() {
        super.initFragments()
        fragments.add(PlayFragment())
        fragments.add(GalleryFragment())
        fragments.add(CollectListFragment())
        titles.add(getString(R.string.fgm_play))
        titles.add(getString(R.string.np_gallery_title))
        titles.add(getString(R.string.fgm_like))
        // Has no effect while pagerAdapter is still null.
        pagerAdapter?.notifyDataSetChanged()
    }

    override fun getLayoutId() = R.layout.fgm_work

    override fun setupPager() {
        super.setupPager()
        pagerAdapter = FragmentTabAdapter(childFragmentManager, titles, fragments)
        viewPager?.adapter = pagerAdapter
        // setupWithViewPager builds the tabs from the adapter's page titles.
        tabLayout?.setupWithViewPager(viewPager)

        tabHelper = TabTitleBinder(mContext!!, titles)
        tabHelper!!.setSelectColor(ContextCompat.getColor(mContext!!, R.color.app_main_color))
        // The max and min text sizes get the same value, 20 dp on tablets and 16 dp otherwise.
        tabHelper?.setMaxTextSize(ScreenUtils.dpToPx(if (ScreenUtils.isTablet()) 20f else 16f))
        tabHelper?.setMinTextSize(ScreenUtils.dpToPx(if (ScreenUtils.isTablet()) 20f else 16f))
        // tabLayout and viewPager come from initViews; the !! throws if setupPager runs before it.
        tabHelper?.setup(tabLayout!!, viewPager!!)

        pathScroll?.lineColor = ContextCompat.getColor(mContext!!, R.color.app_main_color)
        pathScroll?.setupWithViewPager(tabLayout!!, viewPager!!)

        pagerAdapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                // Posted so the title refresh and the line alignment run after the pager has
                // handled the data change.
                viewPager?.post {
                    tabHelper?.refresh()
                    pathScroll?.alignToSelectedTab()
                }
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BannerRepository) {
            listener = context
        }
    }

    override fun initViews() {
        super.initViews()
        tabLayout = findView(R.id.tab_layout) as TabLayout
        viewPager = findView(R.id.viewpager) as ViewPager
        pathScroll = findView(R.id.path_scroll) as PathScrollPager
        adCard = findView(R.id.adcard) as ConstraintLayout
        adCard!!.setOnClickListener {
            // Opens the ad card with an empty parameter map.
            PageLauncher.openAdCard(HashMap())
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        // tabHelper is null unless setupPager ran first, and in that case no click handler is set.
        tabHelper?.setOnTabClickListener(object : TabTitleBinder.OnTabClickListener {
            override fun onTabClick(tabId: Int, position: Int) {
                AnalyticsTracker.trackTabSelected()
                // The bounds check skips positions beyond the fragment list; only the gallery tab
                // logs an extra page event.
                if (position < fragments.size) {
                    val fragment = fragments[position]
                    if (fragment is GalleryFragment) {
                        EventLogger.logGalleryPage(mContext)
                    }
                }
            }
        })

        // 监听 AppBar 变化，控制阴影显示
        var height = 0
        // height stays 0 until the app bar is laid out with a non-zero height; the listener then
        // removes itself, so later size changes are not picked up.
        val appBar = findView(R.id.app_bar) as AppBarLayout
        appBar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                if (appBar.height > 0) {
                    height = appBar.height
                    appBar.removeOnLayoutChangeListener(this)
                }
            }
        })

        val viewShadow = findView(R.id.view_shadow)
        // height is read on each offset change, so changes before the first layout pass 0 and are
        // skipped.
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            updateShadowVisibility(height, viewShadow, appBarLayout, verticalOffset)
        })

    }

    private fun updateShadowVisibility(
        appBarHeight: Int,
        viewShadow: View?,
        appBarLayout: AppBarLayout,
        verticalOffset: Int,
    ) {
        // Example: with a height of 300, an offset of -300 shows the shadow and an offset of -150
        // hides it.
        if (appBarHeight > 0 && viewShadow != null) {
            val visibility = if (appBarHeight == abs(verticalOffset)) View.VISIBLE else View.GONE
            viewShadow.visibility = visibility
        }
    }

}
