/*
 * Shows a grid of PlayInfoBean items taken from the hosting BannerRepository, or an empty-state
 * image and button when there are none. The host is captured in onAttach. initViews then reads its
 * items and sets up the item decorations and a GridLayoutManager, and initAdapter wraps the same
 * list in SvgPlayDoneAdapter and applies the empty state. initAdapter relies on initViews having
 * set beans, because it uses beans!!. Clicks pass the bean's fields and on-screen location to the
 * host's openPicture, and its DialogCallback hides the tapped cell while the picture dialog is
 * open.
 */
package app.settings

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SvgPlayDoneAdapter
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

class GalleryFragment :
    BaseFragment(),
    BannerClickListener,
    ItemActionListener{

    /**
     * Set only when the host context implements BannerRepository; otherwise it stays null, and
     * initViews then throws on listener!!.
     */
    private var listener: BannerRepository? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Assigned once in initViews from the host's items, then read by the adapter, the click
     * handler and both item decorations.
     */
    private var beans: List<PlayInfoBean>? = null

    private var adapter: SvgPlayDoneAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fgm_gallery
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BannerRepository) {
            listener = context
            // Registers this fragment with the host so the host can call back into it.
            listener?.registerListener(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener?.setOnChangeListener(this)
    }

    override fun initListeners() {
        super.initListeners()
        bindClick(R.id.tv_btn)
        // The root has no size until layout, so the empty image's margin is set on the first
        // layout that reports a non-zero width and height.
        mRootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                if (mRootView.width > 0 && mRootView.height > 0) {
                    val ivEmpty: View = findView(R.id.iv_empty)
                    val params = ivEmpty.layoutParams as ConstraintLayout.LayoutParams
                    // Places the empty image a sixth of the way down; a 1200 px tall root gives a
                    // 200 px top margin.
                    params.topMargin = (mRootView.height / 6f).toInt()
                    ivEmpty.layoutParams = params
                    // Removing the listener makes this a one-time adjustment; later layout changes
                    // keep the first margin.
                    mRootView.removeOnLayoutChangeListener(this)
                }
            }
        })
    }

    override fun initViews() {
        super.initViews()
        // Throws if onAttach did not find a BannerRepository host.
        val listener = listener!!
        beans = listener.items
        this.recyclerView = findView(R.id.rv) as RecyclerView
        val hPadding = ScreenUtils.dp(24f).toInt()
        // On tablets (two columns) the list fills the width and GridSpacingDecoration adds column
        // spacing; on phones the single column only gets vertical offsets.
        if (spanCount > 1) {
            val recyclerView = this.recyclerView
            if (recyclerView != null) {
                (recyclerView.layoutParams).width = ViewGroup.LayoutParams.MATCH_PARENT
                // Reassigning the same params object makes the view apply the MATCH_PARENT width.
                recyclerView.layoutParams = recyclerView.layoutParams
                recyclerView.addItemDecoration(GridSpacingDecoration())
            }
        } else {
            this.recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val pos = parent.getChildLayoutPosition(view)
                    // Only the first row gets top padding; with one column that is just position
                    // 0.
                    if (pos < spanCount) {
                        outRect.top = hPadding
                    }
                    val itemCount = this@GalleryFragment.beans?.size ?: 0
                    // The last item gets four times the normal gap below it (96 dp instead of 24
                    // dp).
                    if (itemCount - 1 == pos) {
                        outRect.bottom = 4 * hPadding
                    } else {
                        outRect.bottom = hPadding
                    }
                }
            })
        }
        this.recyclerView?.layoutManager = GridLayoutManager(mContext, spanCount)
    }

    override fun initAdapter() {
        super.initAdapter()
        // beans!! throws unless initViews has already run.
        adapter = SvgPlayDoneAdapter(mContext, beans!!, this)
        recyclerView?.adapter = adapter
        refresh()
    }

    /**
     * The empty image and button are shown together while the list is hidden, or the reverse.
     */
    private fun setEmptyVisible(visible: Boolean) {
        val emptyView = findView(R.id.iv_empty)
        emptyView?.visibility = if (visible) View.VISIBLE else View.GONE
        val btn = findView(R.id.tv_btn)
        btn?.visibility = if (visible) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (visible) View.GONE else View.VISIBLE
    }


    private fun refresh() {
        // Does nothing until initViews has set beans.
        val beanList = beans ?: return
        setEmptyVisible(beanList.isEmpty())
        adapter?.notifyDataSetChanged()
    }

    override fun onRecentPlayChanged(position: Int) {
        // -1 stands for the whole list
        if (position == -1) {
            refresh()
        } else {
            // A single-item change updates only that cell and does not re-check the empty state.
            adapter?.notifyItemChanged(position)
        }
    }

    override fun getType(): String {
        return "gallery"
    }

    override fun onItemClick(position: Int) {
        // Positions index beans directly, because SvgPlayDoneAdapter is set on the RecyclerView
        // without a wrapper.
        val bean = beans!![position]
        // Uses playImgPath unless it is null or empty, else srcImgPath; srcImgPath!! below throws
        // if that choice is null.
        val srcImgPath = if (TextUtils.isEmpty(bean.playImgPath)) bean.srcImgPath else bean.playImgPath
        val location = adapter!!.getViewLocation(recyclerView!!, position)
        // Passes true where TypeFragment passes its computed isUnlocked value.
        listener?.openPicture(
            bean.theme,
            bean.isGradient,
            bean.svgKey,
            bean.fileName,
            srcImgPath!!,
            bean.srcImgPath,
            bean.playKey,
            bean.isVideoUnLocked,
            bean.isVideo,
            true,
            bean.isCollect,
            position,
            location,
            object : DialogCallback {
                override fun onShow(position: Int) {
                    // Hides the cell while the dialog is shown and restores it on dismiss, using
                    // the position the callback reports.
                    adapter?.setItemVisibility(recyclerView!!, position, View.INVISIBLE)
                }

                override fun onDismiss(position: Int) {
                    adapter?.setItemVisibility(recyclerView!!, position, View.VISIBLE)
                }
            }
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Re-checks the empty state each time the page becomes visible.
            beans?.let { setEmptyVisible(it.isEmpty()) }
        }
    }

    override fun onViewClick(v: View?) {
        super.onViewClick(v)
        if (v?.id == R.id.tv_btn) {
            // The empty-state button asks the host to select index 0.
            listener?.setSelectedIndex(0)
        }
    }

    // Spacing used when the gallery shows more than one column
    private inner class GridSpacingDecoration : RecyclerView.ItemDecoration() {
        private val spacing = ScreenUtils.dp(24f).toInt()

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val pos = parent.getChildLayoutPosition(view)
            // First row only, so the grid starts with a 24 dp top gap.
            if (pos < spanCount) {
                outRect.top = spacing
            }
            val itemCount = beans?.size ?: 0
            // Bottom offset is delegated to GridItemDecorator, with 24 dp as the normal gap and 96
            // dp as the larger one.
            GridItemDecorator.setBottomOffset(itemCount, spanCount, pos, outRect, spacing, spacing * 4)
            // getChildLayoutPosition returns -1 for views without a layout position; those keep
            // the zero horizontal offsets set by super.
            if (pos > -1) {
                // With two columns, position 3 gives 3 % 2 = 1, the last column, so gridSpacing
                // goes on its right. Column 0 gets it on its left, and inner edges get sideSpacing
                // (0 dp). The middle branch is reached only with three or more columns.
                if (pos % spanCount == 0) {
                    outRect.left = gridSpacing
                    outRect.right = sideSpacing
                } else if (pos % spanCount == spanCount - 1) {
                    outRect.left = sideSpacing
                    outRect.right = gridSpacing
                } else {
                    outRect.left = sideSpacing
                    outRect.right = sideSpacing
                }
            }
        }
    }

    companion object {
        /**
         * Fixed when the companion object initialises: 2 on tablets, 1 otherwise.
         */
        val spanCount = if (ScreenUtils.isTablet()) 2 else 1
        private val sideSpacing = ScreenUtils.dp(0f).toInt()
        val gridSpacing = if (ScreenUtils.isTablet()) Dimens.instance.defaultPadding
        else ScreenUtils.dp(30f).toInt()
    }
}
