/*
 * Shows the user's collected pictures in a grid, with an empty-state image and a button in place
 * of the list when there are none. items is read from the host's drafts in initViews and passed to
 * SvgListAdapter in setupAdapter, so initViews has to run first. The host registers this fragment
 * in onAttach and calls back through onRefresh, onItemUpdated and onItemChanged, which redraw
 * cells and switch between the grid and the empty state. Clicks open the picture through the host,
 * and the clicked cell is hidden while the dialog is up.
 */
package app.settings

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SvgListAdapter
import app.config.Dimens
import app.logging2.BannerClickListener
import app.logging2.DialogCallback
import app.storage.ScreenUtils
import app.util.GridItemDecorator
import app.base.BaseFragment
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean
import com.magic.paint.pixel.art.color.by.number.R
import ui.listeners.BannerRepository
import ui.listeners.ItemActionListener

internal class CollectListFragment : BaseFragment(), BannerClickListener, ItemActionListener {
    companion object {
        /**
         * Three columns on tablets and two otherwise; both item decorations read it through
         * getSpanCount().
         */
        private val spanCount = if (ScreenUtils.isTablet()) 3 else 2
        private val edgeSpacing = Dimens.instance.getDefaultPadding()
        /**
         * This is the gap between neighbouring cells; 0 dp converts to 0 px, so only the outer
         * sides of the outer columns get padding, from edgeSpacing.
         */
        private val itemSpacing = ScreenUtils.dpToPx(0f).toInt()

        fun getEdgeSpacing() = edgeSpacing

        fun getSpanCount() = spanCount

        fun getItemSpacing() = itemSpacing
    }

    private var recyclerView: RecyclerView? = null
    private var items: List<SvgInfoBean>? = null
    private var listener: BannerRepository? = null
    private var adapter: SvgListAdapter? = null

    /**
     * When the list is empty, the image and tv_btn show and the grid is GONE, so it takes no
     * space; otherwise it is the reverse.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        findView(R.id.iv_empty)?.visibility =
            if (isEmpty) View.VISIBLE else View.GONE
        findView(R.id.tv_btn)?.visibility =
            if (isEmpty) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (!isEmpty) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing while items is still null, before initViews; otherwise it switches the empty
     * state and rebinds every cell, since no changed row is named.
     */
    private fun refreshEmptyState() {
        items?.let {
            updateEmptyState(it.isEmpty())
            adapter?.notifyDataSetChanged()
        }
    }


    override fun onItemClicked(position: Int) {
        super<ItemActionListener>.onItemClicked(position)
    }

    override fun onItemChanged(svgKey: String, type: String, position: Int) {
        super.onItemChanged(svgKey, type, position)
        // Only changes of the collect type redraw a cell here; any other type only reaches the
        // super call.
        if (type == "collect") {
            adapter?.notifyItemChanged(position)
        }
    }

    override fun onCollectChanged(position: Int, isCollect: Boolean) {
        // recyclerView must already be set by initViews, or the !! throws.
        adapter?.animateItemScale(recyclerView!!, position, isCollect)
    }

    override fun onItemDeleted(position: Int) {
        super.onItemDeleted(position)
    }

    override fun getLayoutId() = R.layout.fgm_like

    override fun getType(): String {
        return "collect"
    }

    override fun onTouch(event: MotionEvent) {
        super.onTouch(event)
    }

    override fun onRefresh() {
        refreshEmptyState()
    }

    override fun onItemClick(position: Int) {
        // Fallback example: if playImgPath is empty and srcImgPath is set, the source image is
        // passed, and playable is true only if the item is free.
        val item = items!![position]
        val playImgPath =
            if (TextUtils.isEmpty(item.playImgPath)) item.srcImgPath else item.playImgPath
        // The adapter works out this cell's location, which is passed with position so the dialog
        // callbacks below can address the same cell.
        val location = adapter!!.getItemLocation(recyclerView!!, position)

        val playable = !TextUtils.isEmpty(item.playImgPath) || item.isFree
        listener?.openPicture(
            item.theme, item.isGradient,item.svgKey, item.fileName, playImgPath,
            item.srcImgPath, item.playKey,
            item.isVideoUnLocked, item.isVideo, playable, item.isCollect, position, location,
            object : DialogCallback {
                // The cell hides while the dialog shows and shows again when it closes. The pair was
                // named the other way round (hide on dismiss), so a liked picture stayed hidden
                // after its dialog closed.
                override fun onShow(position: Int) {
                    // INVISIBLE keeps the cell's space in the grid, so the neighbouring cells
                    // don't move while the dialog is open.
                    adapter!!.setItemVisibility(recyclerView!!, position, View.INVISIBLE)
                }

                override fun onDismiss(position: Int) {
                    adapter!!.setItemVisibility(recyclerView!!, position, View.VISIBLE)
                }

            }
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host that implements BannerRepository is used; with any other host, listener
        // stays null and the listener!! in initViews throws.
        if (context is BannerRepository) {
            listener = context
            listener!!.registerListener(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener?.setOnChangeListener(this)
    }

    override fun initViews() {
        super.initViews()
        // items must be set here before setupAdapter, which hands it to the adapter with !!.
        items = listener!!.drafts
        recyclerView = findView(R.id.rv) as RecyclerView
        // This decoration sets the side gaps per column and a bottom gap; a second decoration is
        // added in setupAdapter.
        recyclerView?.addItemDecoration(GridSpacingDecoration())
        recyclerView?.layoutManager = GridLayoutManager(mContext, spanCount)
    }

    override fun setupAdapter() {
        super.setupAdapter()
        adapter = SvgListAdapter(mContext, items!!, this@CollectListFragment)
        recyclerView?.adapter = adapter
        // Extra bottom offset: the item count, span count and layout position go to
        // GridItemDecorator with 0 and 96 dp as the two offset values; size falls back to 0 when
        // items is null.
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val bottomOffset = ScreenUtils.dpToPx(96f).toInt()

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val adapterPos = parent.getChildLayoutPosition(view)
                val size = items?.size ?: 0

                GridItemDecorator.setBottomOffset(
                    size,
                    getSpanCount(),
                    adapterPos,
                    outRect,
                    0,
                    bottomOffset
                )
            }
        })

        // Runs once the adapter is attached, so the first display already shows either the grid or
        // the empty state.
        refreshEmptyState()
    }

    override fun onVisible() {
        super.onVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Only the visibility switch runs here; cells are not rebound, unlike in onRefresh.
        if (isVisibleToUser) {
            items?.let { updateEmptyState(it.isEmpty()) }
        }
    }

    override fun onLikeToggled(position: Int, isCollect: Boolean) {
        // Only forwards the new state to the host with the item's theme and key; neither items nor
        // the adapter is changed here.
        val item = items!![position]
        listener?.setCollect(item.theme, item.svgKey, isCollect)
    }

    override fun onLoadFinished() {
        super<ItemActionListener>.onLoadFinished()
    }

    override fun onViewClick(view: View?) {
        super.onViewClick(view)
        // tv_btn is the empty-state button; it asks the host to select index 0.
        if (view?.id == R.id.tv_btn) {
            listener?.setSelectedIndex(0)
        }
    }

    override fun onItemUpdated(type: String, position: Int): Boolean {
        // Returns true for the collect type even when the adapter is still null, and false for
        // every other type; items!! holds whenever the adapter exists, since the adapter is built
        // from it.
        if (type == "collect") {
            adapter?.let {
                it.notifyItemChanged(position)
                updateEmptyState(items!!.isEmpty())
            }
            return true
        }
        return false
    }

    override fun setupListeners() {
        super.setupListeners()

        bindClick(R.id.tv_btn)

        // Once the root has a size, place the empty-state image a sixth of the way down.
        rootView.addOnLayoutChangeListener(
            object : View.OnLayoutChangeListener {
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
                    // Waits for a real size and then removes itself, so the margin is set once;
                    // for example, a root 1200 px tall gets a top margin of 200 px.
                    if (rootView.width > 0 && rootView.height > 0) {
                        val iv = findView(R.id.iv_empty)
                        val params = iv.layoutParams as ConstraintLayout.LayoutParams
                        params.topMargin = (rootView.height / 6F).toInt()
                        iv.layoutParams = params

                        rootView.removeOnLayoutChangeListener(this)
                    }
                }
            })

    }

    private inner class GridSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            val pos = parent.getChildLayoutPosition(view)
            // A negative position means the view has no layout position, so its offsets stay at
            // zero.
            if (pos <= -1) return

            // Outer columns get the edge spacing on their outer side.
            if (pos % getSpanCount() == 0) {
                // With three columns, positions 0, 3 and 6 take this branch, 2, 5 and 8 the next,
                // and 1, 4 and 7 the last; with two columns pos % 2 is only 0 or 1, so the last
                // branch is never reached.
                outRect.left = getEdgeSpacing()
                outRect.right = getItemSpacing()
            } else if (pos % getSpanCount() == getSpanCount() - 1) {
                outRect.left = getItemSpacing()
                outRect.right = getEdgeSpacing()
            } else {
                outRect.left = getItemSpacing()
                outRect.right = getItemSpacing()
            }

            // The vertical gap under every cell is twice the item spacing.
            outRect.bottom = getItemSpacing() * 2
        }
    }
}
