/*
 * Base adapter for the frame picker that reads the intrinsic size of the list_ads badge once for
 * each process. It also declares the selection-redraw hook and the click callback that subclasses
 * implement or call.
 */
package app.picker

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.zaldelia.paint.MainApplication
import com.magic.paint.pixel.art.color.by.number.R

abstract class FrameAdapterBase : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /** 列表角标图标的固有宽高 */
        private val adWidth: Int
        private val adHeight: Int

        /**
         * Runs on first use of the companion; both sizes come from the same drawable, and the !!
         * throws if it cannot be loaded.
         */
        init {
            adWidth = ContextCompat.getDrawable(MainApplication.getInstance(), R.drawable.list_ads)!!.intrinsicWidth
            adHeight = ContextCompat.getDrawable(MainApplication.getInstance(), R.drawable.list_ads)!!.intrinsicHeight
        }

        fun getAdWidth(): Int {
            return adWidth
        }

        fun getAdHeight(): Int {
            return adHeight
        }
    }

    /**
     * 用于刷新指定位置的选中状态的显示。
     */
    abstract fun updateSelection(recyclerView: RecyclerView, position: Int, selected: Boolean)

    interface ItemActionListener {
        fun onAction(position: Int, selectedPos: Int, frameBean: Any?)
    }
}
