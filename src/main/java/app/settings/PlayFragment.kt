/*
 * Shows a grid of play entries taken from the host activity when it implements BannerRepository,
 * and switches between that grid and an empty-state image and button. onAttach registers the
 * fragment with the host. initRecyclerView reads the list and builds the grid, then setupAdapter
 * wraps the list and calls refreshList. An item click asks the host to open a picture, hiding the
 * tapped cell while the dialog is shown. Likes are forwarded to the host, and onCollectChanged and
 * onPlayListChanged update the grid.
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
import app.adapter.SvgPlayAdapter
import app.base.BaseFragment
import app.config.Dimens
import app.logging2.BannerClickListener
import app.logging2.DialogCallback
import app.storage.ScreenUtils
import app.util.GridItemDecorator
import com.ixtafen.zaldelia.paint.database.obj.PlayInfoBean
import com.magic.paint.pixel.art.color.by.number.R
import ui.listeners.BannerRepository
import ui.listeners.ItemActionListener

class PlayFragment : BaseFragment(), BannerClickListener, ItemActionListener {

    companion object {
        /**
         * Fixed when the class loads: 3 columns on large screens, otherwise 2. SpacingDecoration
         * uses the same value, so its column math matches the grid.
         */
        val spanCount = if (ScreenUtils.isLargeScreen()) 3 else 2
        val edgeSpacing = Dimens.instance.defaultPadding
        /**
         * Converts 0 dp, so inner sides get no offset and only the outer edges use edgeSpacing.
         */
        val gapSpacing = ScreenUtils.dpToPx(0f).toInt()
    }

    private var recyclerView: RecyclerView? = null
    private var adapter: SvgPlayAdapter? = null
    private var playInfos: List<PlayInfoBean>? = null
    private var listener: BannerRepository? = null
    override fun getType(): String = "play"

    override fun getLayoutId(): Int = R.layout.fgm_play

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves listener null, and the listener!! in initRecyclerView would then
        // throw.
        if (context is BannerRepository) {
            this.listener = context
            context.registerListener(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener?.setOnChangeListener(this)
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // Read once here. setupAdapter dereferences it with !!, so this must run first.
        playInfos = listener!!.all
        recyclerView = findView(R.id.rv) as RecyclerView
        recyclerView?.apply {
            addItemDecoration(SpacingDecoration())
        }
        // The decoration and the layout manager share spanCount, so pos % spanCount is the item's
        // real column.
        recyclerView?.layoutManager = GridLayoutManager(mContext, spanCount)
    }

    override fun setupAdapter() {
        super.setupAdapter()
        adapter = SvgPlayAdapter(mContext, playInfos!!, this)
        recyclerView?.adapter = adapter
        refreshList()
    }

    override fun onViewClick(view: View?) {
        super.onViewClick(view)
        // The empty-state button sets the host's selected index to 0.
        if (view?.id == R.id.tv_btn) {
            listener?.setSelectedIndex(0)
        }
    }

    // The page listener's defaults (ItemActionDefaults) are the interface's own default bodies;
    // the other pass-throughs (empty click, unlock check, preview, play request) had no caller.
    override fun onTouch(event: MotionEvent) {
        super.onTouch(event)
    }

    override fun onRefresh() {
        super.onRefresh()
    }

    override fun onLikeToggled(position: Int, isCollect: Boolean) {
        // position indexes playInfos directly, so it has to match the adapter's position for the
        // same list.
        val info = playInfos!![position]
        listener?.setCollect(info.theme, info.svgKey, isCollect)
    }

    override fun onCollectChanged(position: Int, isCollect: Boolean) {
        adapter?.animateSelection(recyclerView!!, position, isCollect)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // playInfos stays null until initRecyclerView runs, so a visibility change before that
        // does not touch the empty views.
        if (isVisibleToUser && playInfos != null) {
            updateEmptyView(playInfos!!.isEmpty())
        }
    }

    override fun onItemClick(position: Int) {
        val info = playInfos!![position]
        // TextUtils.isEmpty is true for null or "", so either case falls back to srcImgPath.
        // originalPath!! throws if that is null too.
        val originalPath = if (TextUtils.isEmpty(info.playImgPath)) info.srcImgPath else info.playImgPath
        val location = adapter!!.getViewLocation(recyclerView!!, position)

        listener?.openPicture(
            info.theme, info.isGradient, info.svgKey, info.fileName, originalPath!!,
            info.srcImgPath, info.playKey, info.isVideoUnLocked, info.isVideo,
            true, info.isCollect, position, location,
            object : DialogCallback {
                // The dialog passes back the position, and the cell hidden in onShow is shown
                // again here.
                override fun onDismiss(pos: Int) {
                    adapter!!.setItemVisibility(recyclerView!!, pos, View.VISIBLE)
                }
                override fun onShow(pos: Int) {
                    adapter!!.setItemVisibility(recyclerView!!, pos, View.INVISIBLE)
                }
            }
        )
    }

    override fun setupEmptyMargin() {
        super.setupEmptyMargin()
        bindClick(R.id.tv_btn)
        mRootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Waits for the first layout with a nonzero size, then puts the empty image one
                // sixth of the way down; a 1200 px tall root gets a 200 px top margin. The
                // listener then removes itself, so this runs once.
                if (mRootView.width > 0 && mRootView.height > 0) {
                    val emptyLayout = findView(R.id.iv_empty)
                    val lp = emptyLayout.layoutParams as ConstraintLayout.LayoutParams
                    lp.topMargin = (mRootView.height / 6f).toInt()
                    emptyLayout.layoutParams = lp
                    mRootView.removeOnLayoutChangeListener(this)
                }
            }
        })
    }

    override fun onPlayListChanged() {
        refreshList()
    }

    private fun updateEmptyView(isEmpty: Boolean) {
        // The image and the button are always shown or hidden together, and the grid takes the
        // opposite state.
        findView(R.id.iv_empty)?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        findView(R.id.tv_btn)?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    private fun refreshList() {
        // Does nothing while playInfos is null. Otherwise it sets the empty state and redraws
        // every item.
        playInfos?.let {
            updateEmptyView(it.isEmpty())
            adapter?.notifyDataSetChanged()
        }
    }

    // First and last columns get the edge spacing on their outer side.
    private inner class SpacingDecoration : RecyclerView.ItemDecoration() {
        private val itemWidth = ScreenUtils.dpToPx(96f).toInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // This is -1 for a view without a layout position. The bottom offset is still set for
            // it, but the left and right offsets are skipped.
            val pos = parent.getChildLayoutPosition(view)
            GridItemDecorator.setBottomOffset(playInfos?.size ?: 0, spanCount, pos, outRect, 0, itemWidth)
            if (pos > -1) {
                when {
                    // With spanCount 3, positions 0 and 3 get edgeSpacing on the left, 2 and 5 get
                    // it on the right, and 1 and 4 get gapSpacing on both sides. With spanCount 2
                    // there is no middle column.
                    pos % spanCount == 0 -> { outRect.left = edgeSpacing; outRect.right = gapSpacing }
                    pos % spanCount == spanCount - 1 -> { outRect.left = gapSpacing; outRect.right = edgeSpacing }
                    else -> { outRect.left = gapSpacing; outRect.right = gapSpacing }
                }
            }
        }
    }
}
