/*
 * Feeds a RecyclerView with an auto entry at position 0 and one width*height entry per SizeBean,
 * all drawn by one holder type. mPosPosition holds the selected position. onBindViewHolder styles
 * the text color and SizeView selection from it. updateSelection moves it and then restyles a
 * laid-out holder or calls notifyItemChanged. Clicks report the position, the current selection
 * and the SizeBean, which is null for auto, to the listener.
 */
package app.picker

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.storage.ScreenUtils
import com.ixtafen.zaldelia.paint.model.attr.SizeBean
import com.ixtafen.zaldelia.paint.ui.view.SizeView
import com.magic.paint.pixel.art.color.by.number.R

class SizeAdapter(
    private val mContext: Context,
    mList: List<SizeBean>,
    mListener: ItemActionListener
) : FrameAdapterBase() {

    private val items = mList
    private val listener: ItemActionListener = mListener
    /**
     * Starts at 0, so the auto entry is selected until updateSelection moves it.
     */
    private var mPosPosition = 0
    private val bgColor = ContextCompat.getColor(mContext, R.color.color_ef)
    private val mSelectColor = ContextCompat.getColor(mContext, R.color.app_main_color)
    private val mTextColor = ContextCompat.getColor(mContext, R.color.color_52000)

    override fun updateSelection(
        recyclerView: RecyclerView,
        newPosition: Int,
        isSelectValue: Boolean,
    ) {

        // Only a selecting call moves mPosPosition. A deselecting call just restyles newPosition,
        // turning its text back to mTextColor.
        if (isSelectValue) {
            mPosPosition = newPosition
        }
        val holder = recyclerView.findViewHolderForLayoutPosition(newPosition)
        if (holder is SizeViewHolder) {
            holder.sizeText.setTextColor(if (isSelectValue) Color.BLACK else mTextColor)
            holder.sizeView.setSelectState(isSelectValue)
        } else {
            // Not laid out, so the rebind later reads mPosPosition instead.
            notifyItemChanged(newPosition)
        }
    }

    // Position 0 is the "auto" entry, the fixed sizes follow it
    override fun getItemCount() = items.size + 1

    /**
     * Both types build a SizeViewHolder, so the type only splits position 0 from the rest.
     */
    override fun getItemViewType(position: Int) = if (position == 0) 1 else 2

    override fun onBindViewHolder(
        baseHolder: RecyclerView.ViewHolder, position: Int,
    ) {
        if (baseHolder is SizeViewHolder) {
            // Position 0 gives null, which becomes the auto label. Position 2 reads items[1];
            // width 1080 and height 1920 show as 1080*1920.
            val item = if (position > 0) {
                items[position - 1]
            } else null


            val text: String = item?.let {
                "${item.width}*${item.height}"
            } ?: mContext.getString(R.string.auto)

            baseHolder.sizeText.setTextColor(if (mPosPosition == position) Color.BLACK else mTextColor)
            val isTablet = ScreenUtils.isTablet()
            // The auto label is larger: 18 dp on tablets and 14 dp otherwise, against 14 dp and 12
            // dp for the sizes.
            val size = if (position > 0) {
                if (isTablet) 14.0f else 12.0f
            } else {
                if (isTablet) 18.0f else 14.0f
            }
            baseHolder.sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
            baseHolder.sizeText.text = text
            baseHolder.sizeView.bgColor = bgColor
            baseHolder.sizeView.selectColor = mSelectColor
            baseHolder.sizeView.setSelectState(mPosPosition == position)
            // mPosPosition is read at click time, while position and item are fixed at bind.
            baseHolder.itemView.setOnClickListener { v: View? ->
                listener.onAction(
                    position,
                    mPosPosition,
                    item
                )
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int,
    ): RecyclerView.ViewHolder {
        return SizeViewHolder(parent)
    }

    inner class SizeViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(mContext).inflate(R.layout.item_size_default, parent, false)
    ) {
        val sizeText: AppCompatTextView
        val sizeView: SizeView

        init {
            sizeView = itemView.findViewById(R.id.size_view)
            sizeText = itemView.findViewById(R.id.tv_size)
            // The width comes from share_adorn_rl_height, and reassigning layoutParams makes the
            // view apply it.
            sizeView.padding = ScreenUtils.dp(4.0f)
            itemView.run {
                val param = layoutParams
                param.width = mContext.resources.getDimensionPixelSize(R.dimen.share_adorn_rl_height)
                layoutParams = param
            }
        }
    }

    companion object
}
