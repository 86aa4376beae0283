/*
 * Builds a screen with a horizontally paged banner list at the top, a curved mask view overlapping
 * it, and below them a tab strip over a pager with one page per theme. On attach the fragment
 * takes the host activity as a BannerRepository. initLayoutManager reads the theme map and banner
 * list from that host and wires the adapters; initData then fills the parallel title and page
 * lists, and it needs themeMap, which only initLayoutManager sets, so that call must come first.
 * Several listeners share appBarExpanded to decide when the mask accepts touches. Banner clicks go
 * to host actions by banner type, and themes added later are inserted as new tabs while the same
 * page stays selected.
 */
package app.settings

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixtafen.zaldelia.paint.database.obj.BannerBean
import com.ixtafen.zaldelia.paint.database.obj.PremiumBean
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean
import com.ixtafen.zaldelia.paint.database.obj.TopBannerBean
import com.ixtafen.zaldelia.paint.ui.manager.PagerLinearManager
import com.ixtafen.zaldelia.paint.ui.view.MainViewPaper
import com.ixtafen.zaldelia.paint.ui.view.MaskIndicator
import com.ixtafen.zaldelia.paint.ui.view.MineMaskView
import com.ixtafen.zaldelia.paint.ui.view.PathScrollPager
import com.ixtafen.zaldelia.paint.ui.view.TabTitleBinder
import com.ixtafen.nativead.NativeAdInfo
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.internal.LinkedTreeMap
import com.magic.paint.pixel.art.color.by.number.R
import app.adapter.BannerAdapter
import app.adapter.FragmentTabAdapter
import app.base.BaseFragment
import androidx.fragment.app.Fragment
import app.logging2.BannerClickListener
import app.logging2.DialogCallback
import app.storage.ScreenUtils
import app.util.AnalyticsTracker
import kotlin.jvm.internal.Ref
import ui.listeners.BannerRepository
import ui.listeners.ItemActionListener
import java.util.LinkedList

/**
 * Gets banner clicks through onItemClick and data-change callbacks from the host; several of those
 * overrides only call super.
 */
class MineFragment : BaseFragment(), BannerClickListener,
    ItemActionListener {
    /**
     * Stays null when the attached context is not a BannerRepository; initData and the click paths
     * then use !! and would throw.
     */
    private var host: BannerRepository? = null
    /**
     * Registering here lets the host call this fragment's item and banner callbacks.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BannerRepository) {
            host = context
            host?.registerListener(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        host?.setOnChangeListener(this)
    }

    private var threeAdapter: FragmentTabAdapter? = null

    private var viewPager: MainViewPaper? = null
    private var themeList: RecyclerView? = null

    private var threeLayoutManager: PagerLinearManager? = null
    private var maskView: MineMaskView? = null
    private var tabLayout: TabLayout? = null
    private var indicatorView: MaskIndicator? = null
    private var pathScroll: PathScrollPager? = null
    private var themeAdapter: BannerAdapter? = null
    /**
     * Tab titles; entry 0 is the "all" title, and each later entry pairs with the page at the same
     * index in tabTitles.
     */
    private val stringList: LinkedList<String> = LinkedList<String>()
    /**
     * Theme keys that already have a tab, without "ALL"; onThemeSvgsAdded checks it so a key never
     * gets a second tab.
     */
    private val themeKeys = LinkedList<String>()
    // The pages of the theme tabs (TypeFragment per theme), parallel to stringList.
    private val tabTitles = LinkedList<Fragment>()
    private var banners: List<BannerBean>? = null
    private var themeMap: LinkedTreeMap<String, List<SvgInfoBean>>? = null
    private var viewPagerTabHelper: TabTitleBinder? = null

    companion object {

    }

    override fun initViews() {
        super.initViews()
        maskView = findViewById(R.id.mine_mask_view) as MineMaskView
        tabLayout = findViewById(R.id.tab_layout) as TabLayout
        viewPager = findViewById(R.id.viewpager) as MainViewPaper
        themeList = findViewById(R.id.rv_theme) as RecyclerView
        pathScroll = findViewById(R.id.path_scroll) as PathScrollPager
        indicatorView = findViewById(R.id.indicator_view) as MaskIndicator
    }

    /**
     * Each call builds a fresh adapter over the current title and page lists and replaces the old
     * one on the pager. The observer posts the tab refresh and indicator alignment to the theme
     * list's queue, so they run after the pager and tabs have handled the change. The closing
     * notify fires that observer once right away.
     */
    private fun rebindPager() {
        threeAdapter = FragmentTabAdapter(childFragmentManager, stringList, tabTitles)
        viewPager?.adapter = threeAdapter
        tabLayout?.setupWithViewPager(viewPager)
        threeAdapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                themeList?.post(Runnable {
                    viewPagerTabHelper?.refresh()
                    pathScroll?.alignToSelectedTab()
                })
            }
        })
        threeAdapter?.notifyDataSetChanged()
    }

    override fun initListeners() {
        super.initListeners()
        // viewPagerTabHelper is created in initLayoutManager; if it does not exist yet, the safe
        // call attaches nothing.
        viewPagerTabHelper?.setOnTabClickListener(object :
            TabTitleBinder.OnTabClickListener {
            override fun onTabClick(prePosition: Int, position: Int) {
                AnalyticsTracker.logTabClick()
            }
        })
        setupMaskListeners()
    }

    /**
     * Hands every non-null touch event on to the mask view.
     */
    override fun onTouch(event: MotionEvent?) {
        if (event != null) {
            maskView?.handleTouch(event)
        }
    }

    /**
     * True only while the app bar offset is 0; every setInteractive call below requires it.
     */
    private var appBarExpanded = true
    private fun setupMaskListeners() {
        // Holds the app bar height taken from the first layout where it is positive. The listener
        // then removes itself, so the height is read once, and offset changes are ignored until
        // then.
        val heightRef = Ref.IntRef()
        val appBar = findViewById(R.id.app_bar) as AppBarLayout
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
                oldBottom: Int
            ) {
                if (appBar.height > 0) {
                    heightRef.element = appBar.height
                    appBar.removeOnLayoutChangeListener(this)
                }
            }
        })

        val shadowView: View? = findViewById(R.id.view_shadow)
        // Example with height 300: offset 0 means expanded, no shadow and the mask is interactive;
        // offset -300 means collapsed, so the shadow shows and the mask is off; offset -120 gives
        // no shadow and the mask is off.
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (heightRef.element > 0) {
                appBarExpanded = verticalOffset == 0
                // The shadow only shows once the app bar is fully collapsed
                shadowView?.visibility =
                    if (heightRef.element == Math.abs(verticalOffset)) View.VISIBLE else View.GONE
                maskView?.setInteractive(appBarExpanded)
            }
        })


        themeList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any drag or fling of the banner list turns the mask off until the list is idle
                // again and the app bar is expanded.
                maskView?.setInteractive(appBarExpanded && newState == RecyclerView.SCROLL_STATE_IDLE)
            }
        })

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Compares against RecyclerView's idle constant; it and ViewPager's idle state are
                // both 0, so this matches an idle pager.
                maskView?.setInteractive(appBarExpanded && state == RecyclerView.SCROLL_STATE_IDLE)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {

            }

        })
        // ACTION_MASK strips the pointer-index bits, so only an up event re-enables the mask, and
        // every other action turns it off. Returning false leaves the pager's own touch handling
        // unchanged.
        viewPager?.setOnTouchListener { _, event ->
            maskView?.setInteractive(event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP && appBarExpanded)
            false
        }

        // Same rule as the pager: touching the tabs turns the mask off until the finger lifts.
        tabLayout?.setOnTouchListener { v, event ->
            maskView?.setInteractive(event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP && appBarExpanded)
            false
        }

    }

    /**
     * Adds the "all" tab under key "ALL" first, then one tab per theme key in map order, taking
     * its title from host.findKey. The notify does nothing unless rebindPager has already created
     * threeAdapter.
     */
    override fun initData() {
        super.initData()
        stringList.add(getString(R.string.fgm_all))
        tabTitles.add(TypeFragment.newInstance("ALL"))

        themeMap!!.keys.forEach {
            themeKeys.add(it)
            stringList.add(host!!.findKey(it))
            tabTitles.add(TypeFragment.newInstance(it))
        }
        threeAdapter?.notifyDataSetChanged()

    }

    /**
     * Reads the host data, binds the pager, sets up the tab text and indicator line, sizes the top
     * area and mask, and attaches the banner list with its paging layout manager and indicator.
     */
    override fun initLayoutManager() {
        super.initLayoutManager()
        themeMap = host?.settingsMap
        banners = host?.favorites

        rebindPager()

        // The binder reads the same stringList; tab text sizes are 22/18 sp on tablets and 20/16
        // sp otherwise.
        viewPagerTabHelper = TabTitleBinder(mContext, stringList)
        viewPagerTabHelper?.setSelectColor(Color.BLACK)
        viewPagerTabHelper?.setMaxTextSize(ScreenUtils.sp(if (ScreenUtils.isTablet()) 22f else 20f))
        viewPagerTabHelper?.setMinTextSize(ScreenUtils.sp(if (ScreenUtils.isTablet()) 18f else 16f))
        viewPagerTabHelper?.setup(tabLayout!!, viewPager!!)

        pathScroll?.lineColor = ContextCompat.getColor(mContext, R.color.app_main_color)
        pathScroll?.setupWithViewPager(tabLayout!!, viewPager!!)


        val topView = findViewById(R.id.rl_top)
        val w = ScreenUtils.screenWidth()
        // The top area keeps a 1080:576 ratio: a width of 1080 gives h = 576, and 720 gives 384.
        val h = (w.toFloat() / (1080f / 576f)).toInt()

        val topRlp: ViewGroup.LayoutParams = topView!!.layoutParams
        topRlp.width = ScreenUtils.screenWidth()
        topRlp.height = h
        topView.layoutParams = topRlp

        // The mask's arc overlaps the bottom of the top banner
        val arcH = 5f * h / 49f
        // A negative top margin pulls the mask up over the banner by arcH; for h = 576, arcH is
        // about 58.8, so the margin is -58.
        var params = (maskView?.layoutParams)
        if (params != null) {
            // This cast throws if the mask's parent does not give it RelativeLayout params.
            params = params as RelativeLayout.LayoutParams
            params.topMargin = -arcH.toInt()
            maskView?.layoutParams = params
            maskView?.setArcHeight(arcH, h.toFloat())
        }

        // Needs the host to have supplied a banner list; a null list throws here.
        themeAdapter = BannerAdapter(mContext, banners!!, this)
        themeList!!.adapter = themeAdapter

        threeLayoutManager = PagerLinearManager(mContext, RecyclerView.HORIZONTAL, false)
        threeLayoutManager!!.attachToRecyclerView(themeList!!)

        val indicatorRlp = indicatorView?.layoutParams as RelativeLayout.LayoutParams
        // Sets the indicator's top margin as a fraction of the top area's height; for h = 576 the
        // margin is 517.
        indicatorRlp.topMargin = (h * 0.8979592f).toInt()
        indicatorView!!.layoutParams = indicatorRlp
        indicatorView!!.setIndicatorColor(Color.WHITE)
        indicatorView!!.setupWidthCanScrollView(themeList!!)

    }

    /**
     * Indexes banners directly, so a position outside the list throws. Type 1 opens a picture,
     * type 4 starts a purchase, and any other type is handled as a native ad.
     */
    private fun onClickItem(position: Int) {
        val bannerBean = banners!![position]
        Log.d("KMR", "onClickItem---------------position==" + position + "           bannerBean.type==" + bannerBean.type)
        if (bannerBean.type == 1) {
            val topBannerBean = bannerBean.bean as TopBannerBean
            val svgInfoBean: SvgInfoBean = topBannerBean.svgInfoBean
            // Uses playImgPath when it is non-empty and srcImgPath otherwise; the imgPath!! below
            // throws if that leaves null.
            val imgPath: String? = if (TextUtils.isEmpty(svgInfoBean.playImgPath)) svgInfoBean.srcImgPath else svgInfoBean.playImgPath
            val bounds: IntArray? = themeAdapter!!.getTopBannerBounds(
                themeList!!,
                position
            )
            // Marked playable when a play image exists or the picture is free.
            val isPlay = !TextUtils.isEmpty(svgInfoBean.playImgPath) || svgInfoBean.isFree
            host?.openPicture(
                svgInfoBean.theme,
                svgInfoBean.isGradient,
                svgInfoBean.svgKey,
                svgInfoBean.fileName,
                imgPath!!,
                svgInfoBean.srcImgPath,
                svgInfoBean.playKey,
                svgInfoBean.isVideoUnLocked,
                svgInfoBean.isVideo,
                isPlay,
                svgInfoBean.isCollect,
                position,
                bounds,
                object : DialogCallback {
                    // Hides the banner item at the index the host passes back while its dialog
                    // shows, and onDismiss shows it again.
                    override fun onShow(index: Int) {
                        themeAdapter!!.updateVisibility(themeList!!, index, View.INVISIBLE)
                    }

                    override fun onDismiss(index: Int) {
                        themeAdapter!!.updateVisibility(themeList!!, index, View.VISIBLE)
                    }
                })

        } else if (bannerBean.type == 4) {
            // premiumType 1 calls buyRemoveAds. Every other value calls openSubscription.
            val bean = bannerBean.bean as PremiumBean
            if (bean.premiumType == 1) {
                host?.buyRemoveAds()
            } else {
                host?.openSubscription()
            }
        } else {
            // Any type other than 1 or 4 must hold a NativeAdInfo, or this cast throws. The bean
            // is replaced in place by the host's wrapped version and that one item is redrawn.
            val nativeAd = bannerBean.bean as NativeAdInfo
            if (host != null) {
                bannerBean.bean = host!!.wrapNativeAd(nativeAd)
                themeAdapter?.notifyItemChanged(position)
            }
        }
    }

    override fun onRefresh() {
        themeAdapter?.notifyDataSetChanged()
    }

    /**
     * Only "top_banner" changes redraw a banner item; other types only reach super.
     */
    override fun onItemChanged(svgKey: String, type: String, position: Int) {
        super.onItemChanged(svgKey, type, position)
        if (type == "top_banner") {
            themeAdapter?.notifyItemChanged(position)
        }
    }

    /**
     * Redraws the banner item for "top_banner" but always returns super's result.
     */
    override fun onItemUpdated(type: String, position: Int): Boolean {
        if (type == "top_banner") {
            themeAdapter?.notifyItemChanged(position)
        }
        return super.onItemUpdated(type, position)
    }

    override fun onSelectionCleared() {
        super.onSelectionCleared()
    }

    /**
     * A position of -1 means the whole banner list is redrawn instead of one item.
     */
    override fun onBannerChanged(position: Int) {
        super.onBannerChanged(position)
        if (position != -1) {
            themeAdapter?.notifyItemChanged(position)
        } else {
            themeAdapter?.notifyDataSetChanged()
        }
    }

    override fun onLikeToggled(position: Int, isCollect: Boolean) {
        super.onLikeToggled(position, isCollect)
    }

    override fun onItemDeleted(position: Int) {
        super.onItemDeleted(position)
    }

    override fun onCollectChanged(position: Int, isCollect: Boolean) {
        super.onCollectChanged(position, isCollect)
    }

    override fun onItemClick(position: Int) {
        onClickItem(position)
    }

    /**
     * Scans the map reference saved in initLayoutManager, not a fresh one from the host, and gives
     * each key not yet in themeKeys a title and page.
     */
    override fun onThemeSvgsAdded() {
        if (host == null) {
            return
        }
        val theme: MutableList<String> = LinkedList()
        val title: MutableList<Fragment> = LinkedList()
        val map = themeMap!!
        var key: String
        val set = map.keys
        for (string in set) {
            key = string
            if (!themeKeys.contains(key)) {
                themeKeys.add(key)
                theme.add(host!!.findKey(key))
                title.add(TypeFragment.newInstance(key))
            }
        }
        if (!theme.isEmpty()) {
            // New tabs go right after the fixed leading tabs, at the same place in both lists
            val insertIndex = if (stringList.size > 2) 2 else 1
            stringList.addAll(insertIndex, theme)
            tabTitles.addAll(insertIndex, title)

            // Read before rebindPager puts a new adapter on the pager.
            val item = viewPager!!.currentItem

            rebindPager()
            viewPagerTabHelper?.refresh()
            pathScroll?.alignToSelectedTab()

            // Pages after the insertion point move right by title.size. Adding that amount keeps
            // the same page selected. The insertion index was taken before the new tabs were added.
            if (item >= insertIndex) {
                // Example: page 3 selected, insert at 2 with one new tab, so page 4 is selected; a
                // page before the insertion point keeps its index and gets no call.
                viewPager!!.setCurrentItem(item + title.size, true)
            }
        }
    }

    override fun getType(): String {
        return "mine"
    }

    override fun getLayoutId(): Int {
        return R.layout.fgm_mine
    }

}
