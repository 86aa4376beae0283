/*
 * Shows one category of SvgInfoBean items in a grid, or the host's history when the type is "ALL".
 * SvgAdapter is wrapped in an AdInjectorAdapter built with an ad item layout. The type arrives
 * through the "1001" argument set by newInstance and is read in initViews. initAdapter then loads
 * beans from the BannerRepository host and installs the wrapper. Positions are translated between
 * the wrapper and the beans list through toAdapterPosition and toWrappedPosition. When scrolling
 * stops, visible items whose svg file is missing are queued for download.
 */
package app.settings

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SvgAdapter
import app.base.BaseFragment
import app.config.Dimens
import app.download.DownloadHelper
import app.logging2.BannerClickListener
import app.logging2.DialogCallback
import app.storage.ScreenUtils
import app.util.AnalyticsHelper
import app.util.AnalyticsTracker
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean
import com.ixtafen.nativead.AdInjectorAdapter
import com.magic.paint.pixel.art.color.by.number.R
import ui.listeners.BannerRepository
import ui.listeners.ItemActionListener

class TypeFragment :
    BaseFragment(),
    BannerClickListener,
    ItemActionListener {

    private var adapter: SvgAdapter? = null

    private var svgAdapter: AdInjectorAdapter? = null

    private var beans: List<SvgInfoBean>? = null

    /**
     * Stays "ALL" until initViews reads the argument; getType reports it, and onItemChanged and
     * onItemUpdated compare incoming types against it.
     */
    private var type = "ALL"

    private var recyclerView: RecyclerView? = null

    private var listener: BannerRepository? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BannerRepository) {
            listener = context
            // Registers this fragment with the host so the host can call back into it.
            listener!!.registerListener(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener?.setOnChangeListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fgm_type
    }

    override fun getType(): String {
        return type
    }

    override fun initViews() {
        super.initViews()
        // Throws if arguments are null; a missing "1001" key also throws, because the null cannot
        // be cast to String.
        type = arguments!!["1001"] as String
        recyclerView = findView(R.id.rv) as RecyclerView
    }

    override fun initLayoutManager() {
        super.initLayoutManager()
        recyclerView?.layoutManager = GridLayoutManager(
            mContext,
            spanCount
        )
    }

    override fun initAdapter() {
        super.initAdapter()
        if ("ALL" == type) {
            // "ALL" loads the host's history; any other type queries by name, and a null result
            // becomes an empty list.
            beans = listener!!.history
        } else {
            beans = listener!!.queryByName(type) ?: ArrayList()
        }
        adapter = SvgAdapter(mContext, beans!!, this)
        // Square cell size for ads: screen width minus two spacings, split across the columns. For
        // example, a 1080 px screen with 48 px spacing on a phone gives (1080 - 96) / 2 = 492 px.
        val itemW = (ScreenUtils.screenWidth()
            - itemSpacing * 2) / spanCount
        svgAdapter = AdInjectorAdapter.AdInjectorBuilder(
            mContext as Activity,
            adapter,
            R.layout.item_ad_svg_defalut
        )
            .setClickListener {
                // Each ad click is reported through both analytics helpers.
                AnalyticsHelper.trackAdjustEvent("ej13pv")
                AnalyticsTracker.trackAdClick()
            }
            .setLayoutParams(
                RecyclerView.LayoutParams(
                    itemW,
                    itemW
                )
            )
            .build()
        // The RecyclerView sees the wrapper, which is why other methods convert positions before
        // touching views.
        recyclerView?.adapter = svgAdapter
    }

    override fun onLikeToggled(position: Int, isCollect: Boolean) {
        // Uses the position as a beans index, without conversion.
        val bean = beans!![position]
        if (listener != null) {
            listener!!.setCollect(bean.theme, bean.svgKey, isCollect)
        }
    }

    override fun onCollectChanged(position: Int, isCollect: Boolean) {
        var pos = position
        if (svgAdapter != null) {
            // Converted to the wrapper's position before the cell is animated.
            pos = svgAdapter!!.toAdapterPosition(pos)
        }
        adapter?.animateItemScale(recyclerView!!, pos, isCollect)
    }

    override fun onItemChanged(svgKey: String, type: String, position: Int) {
        // Ignores other categories; rebindItem receives both the converted view position and the
        // original beans position.
        if (type == this.type) {
            val pos = svgAdapter?.toAdapterPosition(position) ?: position
            adapter?.rebindItem(recyclerView!!, pos, position)
        }
    }

    override fun onItemUpdated(type: String, position: Int): Boolean {
        // The result reports whether this page's type matched; the inner adapter is notified with
        // the unconverted position.
        return if (type == this.type) {
            adapter?.notifyItemChanged(position)
            true
        } else {
            false
        }
    }

    override fun onRefresh() {
        adapter?.notifyDataSetChanged()
    }

    override fun onItemClick(position: Int) {
        var pos = position
        // The bean is taken with the unconverted position. pos is converted afterwards for view
        // lookup and for openPicture.
        val bean = beans!![pos]
        val srcImgPath = if (TextUtils.isEmpty(bean.playImgPath)) bean.srcImgPath else bean.playImgPath
        if (svgAdapter != null) {
            pos = svgAdapter!!.toAdapterPosition(pos)
        }
        val location = adapter!!.getPreviewColors(recyclerView!!, pos)
        // Counts as unlocked when the item has a play image or is free.
        val isUnlocked = !TextUtils.isEmpty(bean.playImgPath) || (bean.isFree)
        if (listener != null) {
            // openPicture receives the converted pos, so the positions passed to onShow and
            // onDismiss go straight to setItemVisibility.
            listener!!.openPicture(
                bean.theme,
                bean.isGradient,
                bean.svgKey,
                bean.fileName,
                srcImgPath!!,
                bean.srcImgPath,
                bean.playKey,
                bean.isVideoUnLocked,
                bean.isVideo,
                isUnlocked,
                bean.isCollect,
                pos,
                location,
                object : DialogCallback {
                    override fun onShow(position: Int) {
                        adapter!!.setItemVisibility(recyclerView!!, position, View.INVISIBLE)
                    }

                    override fun onDismiss(position: Int) {
                        adapter!!.setItemVisibility(recyclerView!!, position, View.VISIBLE)
                    }
                }
            )
        }
    }

    private fun downloadMissingSvgs() {
        val recyclerView = this.recyclerView ?: return
        val layoutManager = recyclerView.layoutManager

        if (layoutManager != null) {
            val manager = layoutManager as GridLayoutManager
            // Get the first and last visible items
            val firstVisiblePos = manager.findFirstVisibleItemPosition()
            val lastVisiblePos = manager.findLastVisibleItemPosition()

            beans?.let { beans ->
                // Queue downloads for visible items whose svg file is missing
                for (i in firstVisiblePos..lastVisiblePos) {
                    // Visible positions come from the wrapper, so each is mapped back before
                    // indexing beans, and indexes at or past the end are skipped.
                    val index = getRealPosition(i)
                    if (index < beans.size) {
                        val bean = beans[index]
                        // Only items without a local svg file are queued.
                        if (!bean.isExistsSvgFile) {
                            DownloadHelper.downloadWebpImage(bean.svgKey, bean.fileName, bean.srcImgPath)
                        }
                    }
                }
            }

        }
    }

    private fun getRealPosition(position: Int): Int {
        // Without a wrapper the position is returned unchanged.
        val s = svgAdapter
        if (s != null) {
            return s.toWrappedPosition(position)
        }
        return position
    }

    companion object {
        val itemSpacing = Dimens.instance.defaultPadding

        /**
         * Stores the type under "1001", where initViews reads it back.
         */
        fun newInstance(type: String): TypeFragment {
            val bundle = Bundle()
            bundle.putString("1001", type)
            val fragment = TypeFragment()
            fragment.arguments = bundle
            return fragment
        }
        /**
         * 3 columns on tablets, 2 otherwise; also used for the ad cell width.
         */
        val spanCount = if (ScreenUtils.isTablet()) 3 else 2
    }

    override fun initListeners() {
        super.initListeners()
        // If recyclerView is still null when this runs, no scroll listener is added.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(v: RecyclerView, state: Int) {
                super.onScrollStateChanged(v, state)

                // Caching is enabled only while the list is idle, and downloads start only when
                // scrolling settles rather than during each scroll.
                adapter?.setCacheEnabled(state == RecyclerView.SCROLL_STATE_IDLE)
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    downloadMissingSvgs()
                }
            }
        })
    }
}
