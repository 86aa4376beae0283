/*
 * Lists a reset item followed by the colors from a list of ColorSpec, so adapter position p shows
 * entry p-1. selectedPosition is the shared state. A tap on any item stores that item's position
 * and reports the new and previous positions through SizeListener.onSizeChanged, and binding reads
 * selectedPosition to mark the selected item. updateSelection repaints one item's selection
 * directly when its holder is attached and otherwise asks for a rebind.
 */
package app.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.color.ColorSpec
import app.storage.ScreenUtils
import com.ixtafen.zaldelia.paint.ui.view.GameColorItemView
import com.zaldelia.lib.ui.view.multiview.MultiAppCompatImageView
import com.magic.paint.pixel.art.color.by.number.R

class ColorListAdapter(
    private val mContext: Context,
    private val mColorList: List<*>,
    private val mListener: SizeListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means nothing is selected. It is written only by updateSelection and by item taps in this
     * adapter.
     */
    var selectedPosition = -1
        private set
    private val defaultColor: Int =
        ContextCompat.getColor(mContext, R.color.color_ef)
    private val selectedColor = ContextCompat.getColor(mContext, R.color.app_main_color)
    override fun getItemCount(): Int {
        // Adds one row for the reset item, so an empty color list still shows it.
        return mColorList.size+1
    }

    /**
     * Negative positions return at once, so passing the -1 "nothing selected" value changes
     * nothing. Only isSelected true updates selectedPosition; false repaints the item but keeps
     * the stored position.
     */
    fun updateSelection(recyclerView: RecyclerView, position: Int, isSelected: Boolean) {
        if (position <= -1) {
            return
        }
        if (isSelected) {
            selectedPosition = position
        }
        val viewHolder = recyclerView.findViewHolderForLayoutPosition(position)
        if (viewHolder is ColorViewHolder) {
            viewHolder.colorView.setSelectState(isSelected)
        } else if (viewHolder is ResetViewHolder) {
            // The reset item's ring is set only for a nonzero position. Since the reset item sits
            // at position 0, only its icon background reflects selection here.
            viewHolder.colorView.setSelectState(position != 0 && isSelected)
            viewHolder.iconView.setBackgroundColor(if (isSelected) selectedColor else Color.BLACK)
        } else {
            // A row that is not attached is rebound, and onBindViewHolder then reads
            // selectedPosition.
            notifyItemChanged(position)
        }
    }

    // Position 0 is the reset item, the colors follow it
    override fun getItemViewType(position: Int): Int {
        return if (position == 0){
            0
        }else{
            1
        }
    }
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is ColorViewHolder) {
            // Shifts past the reset item, so position 1 reads entry 0.
            val spec = mColorList[position-1] as ColorSpec
            viewHolder.colorView.setColor(spec.color)
            viewHolder.colorView.setSelectState(selectedPosition == position)
            // Uses the position captured at bind time and reports it with the previous selection.
            // For example, moving from the first color to the third reports (3, 1). This handler
            // does not repaint any item itself.
            viewHolder.colorView.setOnClickListener { v: View? ->
                val oldSize = selectedPosition
                selectedPosition = position
                mListener.onSizeChanged(position, oldSize)
            }
        }else if(viewHolder is ResetViewHolder){
            // The reset item always shows the default color with no ring; its selection shows only
            // through the icon background.
            viewHolder.colorView.setColor(defaultColor)
            viewHolder.colorView.setSelectState(false)
            viewHolder.iconView.setBackgroundColor(if (selectedPosition == position) selectedColor else Color.BLACK)
            viewHolder.colorView.setOnClickListener { v: View? ->
                val oldSize = selectedPosition
                selectedPosition = position
                mListener.onSizeChanged(position, oldSize)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0){
            return  ResetViewHolder(viewGroup)
        }else{
            return ColorViewHolder(viewGroup)
        }
    }

    private inner class ColorViewHolder(viewGroup: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(
            mContext
        ).inflate(R.layout.item_game_color_list, viewGroup, false)
    ) {
        val colorView: GameColorItemView = itemView.findViewById(R.id.game_item_color)

        init {
            // Each item is given the width of a dimension resource, and the swatch gets 4 dp of
            // padding.
            val layoutParams = itemView.layoutParams
            layoutParams.width =
                mContext.resources.getDimensionPixelSize(R.dimen.dialog_texture_c_rl_height)
            itemView.layoutParams = layoutParams
            colorView.setPadding(ScreenUtils.dpToPx(4f))
        }
    }
    private inner class ResetViewHolder(viewGroup: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(
            mContext
        ).inflate(R.layout.item_game_color_reset, viewGroup, false)
    ) {
        val colorView: GameColorItemView = itemView.findViewById(R.id.game_item_color)
        val iconView: MultiAppCompatImageView  = itemView.findViewById(R.id.iv)
        init {
            // Same width and padding as the color items, so the reset item lines up with them.
            val layoutParams = itemView.layoutParams
            layoutParams.width =
                mContext.resources.getDimensionPixelSize(R.dimen.dialog_texture_c_rl_height)
            itemView.layoutParams = layoutParams
            colorView.setPadding(ScreenUtils.dpToPx(4f))
        }
    }

}
