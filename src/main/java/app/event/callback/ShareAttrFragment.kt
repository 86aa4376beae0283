/*
 * Shows one horizontal picker on a share screen, chosen by the "type" argument: "size", "wall",
 * "frame" or "paper". `initViews` reads the type, and `initContent` creates the unlock presenter
 * and loads that type's data; `onReset` repeats the load. Wall, frame and paper entries come from
 * DAO queries bounded by the current time into the shared `items` list, while sizes are a fixed
 * list. Taps go through the presenter before the host's `ResourceListener` hears of them. Download
 * events and unlock results are matched by key to flip `isExist` or `isFree` on the item.
 */
package app.event.callback

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.FrameResDao
import app.database.PaperResDao
import app.database.WallResDao
import app.picker.FrameAdapter
import app.picker.FrameAdapterBase
import app.picker.PaperAdapter
import app.picker.SizeAdapter
import app.picker.WallAdapter
import app.rx.Emitter
import app.rx2.BaseRxSubscriber
import app.storage.ScreenUtils
import com.ixtafen.zaldelia.paint.database.obj.FrameResBean
import com.ixtafen.zaldelia.paint.database.obj.PaperResBean
import com.ixtafen.zaldelia.paint.database.obj.ResInfoBean
import com.ixtafen.zaldelia.paint.database.obj.WallResBean
import com.ixtafen.zaldelia.paint.model.attr.SizeBean
import com.ixtafen.zaldelia.paint.ui.presenter.ResourceUnlockPresenter
import com.ixtafen.zaldelia.paint.ui.presenter.ResultCallback
import com.magic.paint.pixel.art.color.by.number.R
import app.base.BaseFragment
import android.os.Bundle

/**
 * 分享界面属性Fragment
 */
class ShareAttrFragment : BaseFragment(), EventListener, FrameAdapterBase.ItemActionListener, ResultCallback {

    companion object {

        /**
         * Stores the picker type under the "type" key, which `initViews` reads back.
         */
        fun newInstance(type: String): ShareAttrFragment {
            val fragment = ShareAttrFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }

    }

    private var recyclerView: RecyclerView? = null
    /**
     * Left inset for the first item; `loadSizes` replaces it with half the spare screen width.
     */
    private var topOffset = ScreenUtils.dp(15f)

    private var type: String? = null
    private var adapter: FrameAdapterBase? = null
    /**
     * The one list handed to the frame, wall and paper adapters; loaders clear and refill it in
     * place.
     */
    private val items = ArrayList<ResInfoBean>()
    private var resourceListener: ResourceListener? = null
    private var presenter: ResourceUnlockPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.fgm_share_attr
    }

    /**
     * Same dispatch as `initContent`. An unknown or null type loads nothing.
     */
    override fun onReset() {
        when (type) {
            "size" -> loadSizes()
            "wall" -> loadWalls()
            "frame" -> loadFrames()
            "paper" -> loadPapers()
        }
    }

    override fun initViews() {
        super.initViews()
        recyclerView?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        recyclerView?.addItemDecoration(SpacingDecoration())
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getString("type")
        }
    }

    /**
     * Matches on `type` and the file name used as item key, and marks the item as downloaded.
     */
    override fun onEvent(type: String, fileName: String) {
        updateItemByKey(type, fileName) { it.isExist = true }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host implementing `ResourceListener` is told of this fragment, which registers it
        // to receive `onEvent`.
        if (context is ResourceListener) {
            resourceListener = context
            resourceListener!!.onFragmentAttached(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        resourceListener = null
    }

    override fun bindViews() {
        super.bindViews()
        recyclerView = findViewById(R.id.rl) as RecyclerView
    }

    override fun initContent() {
        super.initContent()
        presenter = ResourceUnlockPresenter(mContext, this)
        when (type) {
            "size" -> loadSizes()
            "wall" -> loadWalls()
            "frame" -> loadFrames()
            "paper" -> loadPapers()
        }
    }

    /**
     * A non-null item goes to the presenter first; if it returns false, the selection stays
     * unchanged. A null item skips the presenter. Needs `initContent` to have created `presenter`
     * and a non-null `type`.
     */
    override fun onAction(position: Int, previousPosition: Int, item: Any?) {
        if (item != null && !presenter!!.handleResourceClick(item as ResInfoBean)) {
            return
        }
        resourceListener?.onResourceSelected(type!!, item)
        adapter?.updateSelection(recyclerView!!, previousPosition, false)
        adapter?.updateSelection(recyclerView!!, position, true)
    }

    override fun onRefresh() {
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Marks the unlocked item free when the result is for this picker's type.
     */
    override fun onResult(resType: String, resKey: String) {
        updateItemByKey(resType, resKey) { it.isFree = true }
    }

    private fun loadFrames() {
        object : BaseRxSubscriber<Any?>() {
            override fun onNext2(list: Any?) {
                super.onNext2(list)

                items.clear()
                // The first result creates the adapter over `items`; later results refill the list
                // and refresh the adapter.
                items.addAll(list as List<ResInfoBean>)
                if (adapter == null) {
                    adapter = FrameAdapter(mContext, items as List<FrameResBean>, this@ShareAttrFragment)
                    recyclerView?.adapter = adapter
                } else {
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun produce(emitter: Emitter<Any?>?) {
                super.produce(emitter)
                // Only entries the DAO reports as visible before the current time are listed.
                val list = FrameResDao.instance.findVisibleBefore(System.currentTimeMillis())
                emitter?.onNext(list)
            }
        }
    }

    private fun loadPapers() {
        object : BaseRxSubscriber<Any?>() {
            override fun onNext2(list: Any?) {
                super.onNext2(list)

                items.clear()
                items.addAll(list as List<ResInfoBean>)
                if (adapter == null) {
                    adapter = PaperAdapter(mContext, items as List<PaperResBean>, this@ShareAttrFragment)
                    recyclerView?.adapter = adapter
                } else {
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun produce(emitter: Emitter<Any?>?) {
                super.produce(emitter)
                val list = PaperResDao.instance.findVisibleBefore(System.currentTimeMillis())
                emitter?.onNext(list)
            }
        }
    }

    private fun loadSizes() {
        // The size list is built once; later calls do nothing while an adapter exists.
        if (adapter == null) {
            val list = ArrayList<SizeBean>()
            list.add(SizeBean(640, 640, true, false))
            list.add(SizeBean(1024, 1024, true, false))
            list.add(SizeBean(2048, 2048, false, false))

            adapter = SizeAdapter(mContext, list, this)
            recyclerView?.adapter = adapter

            // 设置偏移
            val width = mContext.resources.getDimensionPixelSize(R.dimen.share_adorn_rl_height)
            // Spare width left after all items, halved to centre the row. For example, a 1080 px
            // screen with three 300 px items leaves 180, so the first item is inset by 90.
            val offset = ScreenUtils.screenWidth() - width * adapter!!.itemCount
            topOffset = offset / 2f
        }
    }

    private fun loadWalls() {
        object : BaseRxSubscriber<Any?>() {
            override fun onNext2(list: Any?) {
                super.onNext2(list)

                items.clear()
                items.addAll(list as List<ResInfoBean>)
                if (adapter == null) {
                    adapter = WallAdapter(mContext, items as List<WallResBean>, this@ShareAttrFragment)
                    recyclerView?.adapter = adapter
                } else {
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun produce(emitter: Emitter<Any?>?) {
                super.produce(emitter)
                val list = WallResDao.instance.queryBeforeTime(System.currentTimeMillis())
                emitter?.onNext(list)
            }
        }
    }

    private fun updateItemByKey(type: String, key: String, block: (ResInfoBean) -> Unit) {
        // Events for another picker type are ignored.
        if (type != this.type) return

        // Only the first item with a matching key is changed; when no key matches, nothing
        // happens.
        items.forEachIndexed { index, bean ->
            if (bean.key == key) {
                block(bean)
                // the notified position is one past the list index
                adapter?.notifyItemChanged(index + 1)
                return
            }
        }
    }

    interface ResourceListener {

        fun onResourceSelected(type: String, item: Any?)

        fun onFragmentAttached(listener: EventListener)

    }

    inner class SpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildLayoutPosition(view)
            // Only the first item gets an inset, so the row shifts right as a block.
            if (position == 0) {
                outRect.left = topOffset.toInt()
            }
        }

    }

}
