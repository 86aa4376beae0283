/*
 * Lists texture choices after a leading reset item and tracks one selected position for
 * highlighting. Binding fills a TextureBitmapView per cell and adds a lock badge for items that
 * are neither free nor unlocked by subscription. Textures whose file does not exist are drawn
 * without a bitmap, have their download started and get no click handler. updateSelection records
 * the selection and updates an on-screen holder in place, rebinding only when none is laid out.
 * Clicks forward the position, the current selection and the item to the ItemActionListener.
 */
package app.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadHelper
import app.picker.FrameAdapterBase
import app.storage.ScreenUtils
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.database.obj.TextureResBean
import com.ixtafen.zaldelia.paint.ui.view.TextureBitmapView
import com.zaldelia.lib.ui.view.multiview.MultiAppCompatImageView
import com.magic.paint.pixel.art.color.by.number.R
import kotlin.jvm.internal.Ref

class TextureAdapter(
    private val mContext: Context,
    private val mList: List<TextureResBean>,
    private val mListener: FrameAdapterBase.ItemActionListener
) : FrameAdapterBase() {

    private val resetTextColor = ContextCompat.getColor(mContext, R.color.color_ef)
    private val selectTextColor = ContextCompat.getColor(mContext, R.color.app_main_color)
    /**
     * -1 means nothing is selected. It changes only through updateSelection with isSelected true;
     * deselecting does not reset it.
     */
    var selectedPosition: Int = -1
        private set

    override fun getItemCount(): Int {
        // One more than the list size because position 0 is the reset item, so texture position p
        // maps to mList[p - 1] (position 3 reads mList[2]).
        return mList.size + 1
    }

    // Position 0 is the reset item, the textures follow it.
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            1
        } else 2
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        // A Ref holder lets the click lambda read the item chosen in the branch below. For the
        // reset item it stays null, binded stays true, and the click reports a null item.
        val mItem = Ref.ObjectRef<TextureResBean>()
        var binded = true
        if (baseHolder is ResetViewHolder) {
            val holder = baseHolder
            holder.textureView.setBgColor(resetTextColor)
            holder.textureView.setSelectColor(0)
            holder.textureView.setSelectState(false)
            holder.iconView.setBackgroundColor(if (selectedPosition == position) selectTextColor else Color.BLACK)
        } else if (baseHolder is TextureViewHolder) {
            mItem.element = mList[position - 1]
            // A texture whose file does not exist is bound with a null bitmap path and falls
            // through to the download step below instead of getting a click handler.
            binded = mItem.element!!.isExist
            val holder = baseHolder
            holder.textureView.setBitmapPath(if (binded) mItem.element!!.resPath else null)
            holder.textureView.setBgColor(resetTextColor)
            holder.textureView.setSelectColor(selectTextColor)
            holder.textureView.setSelectState(selectedPosition == position)
            val subscribed = AdConfig.IS_SUBSCRIBE.getValue() as Boolean
            // Badge rule: list_ads for video items and list_subscribe for the rest, but only when
            // the item is not free and there is no subscription; resource 0 otherwise.
            holder.iconView.setImageResource(
                if (!mItem.element!!.isFree && !subscribed) if (mItem.element!!.isVideo) R.drawable.list_ads else R.drawable.list_subscribe else 0
            )
        }
        if (binded) {
            baseHolder.itemView.setOnClickListener(View.OnClickListener {
                mListener.onAction(position, selectedPosition, mItem.element)
            })
            return
        }
        // Runs on every bind of a missing texture, and the click listener is cleared so a recycled
        // holder cannot fire an earlier item's action.
        DownloadHelper.downloadColorAsset(mItem.element!!.showOn, mItem.element!!.fileName)
        baseHolder.itemView.setOnClickListener(null)
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) ResetViewHolder(parent) else TextureViewHolder(parent)
    }

    /**
     * Texture holders only toggle their selection state. A reset holder recolors its icon
     * background, and its texture view never shows selection at position 0. When no holder is laid
     * out at the position, the item is rebound instead.
     */
    override fun updateSelection(recyclerView: RecyclerView, position: Int, isSelected: Boolean) {
        if (isSelected) {
            selectedPosition = position
        }
        val mHolder: RecyclerView.ViewHolder? = recyclerView.findViewHolderForLayoutPosition(position)
        if (mHolder is TextureViewHolder) {
            mHolder.textureView.setSelectState(isSelected)
        } else if (mHolder !is ResetViewHolder) {
            notifyItemChanged(position)
        } else {
            mHolder.textureView.setSelectState(if (position == 0) false else isSelected)
            mHolder.iconView.setBackgroundColor(if (isSelected) selectTextColor else Color.BLACK)
        }
    }

    inner class TextureViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(mContext).inflate(
            R.layout.item_texture_defalut,
            parent,
            false
        )
    ) {
        val iconView: AppCompatImageView = itemView.findViewById(R.id.atv_angle)
        val textureView: TextureBitmapView = itemView.findViewById(R.id.texture_view)

        init {
            val padding = ScreenUtils.dp(4f)
            val size = mContext.resources.getDimensionPixelSize(R.dimen.dialog_texture_t_rl_height)
            itemView.layoutParams = itemView.layoutParams.apply {
                width = size
            }
            textureView.setPadding(padding)
            // Center the badge on the texture's top-right corner area.
            val layoutParams = iconView.layoutParams as RelativeLayout.LayoutParams
            // Places the badge centered on a point size/8 + padding in from the top-right corner.
            // For example, size 160, padding 8 and an ad height of 24 give 20 + 8 - 12 = 16 px,
            // truncated by toInt.
            val marginTop = size / 8f + padding - FrameAdapterBase.getAdHeight() / 2f
            val marginRight = size / 8f + padding - FrameAdapterBase.getAdWidth() / 2f
            layoutParams.topMargin = marginTop.toInt()
            layoutParams.rightMargin = marginRight.toInt()
            iconView.layoutParams = layoutParams
        }
    }

    inner class ResetViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(mContext).inflate(
            R.layout.item_texture_reset,
            parent,
            false
        )
    ) {
        /**
         * Same width and padding as a texture cell, but with no badge placement.
         */
        val textureView: TextureBitmapView = itemView.findViewById(R.id.texture_view)
        val iconView: MultiAppCompatImageView = itemView.findViewById(R.id.iv)

        init {
            val size = mContext.resources.getDimensionPixelSize(R.dimen.dialog_texture_t_rl_height)
            itemView.layoutParams = itemView.layoutParams.apply {
                width = size
            }
            textureView.setPadding(ScreenUtils.dp(4f))
        }
    }
}
