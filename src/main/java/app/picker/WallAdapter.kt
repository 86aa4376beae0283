/*
 * Feeds a RecyclerView with a reset entry at position 0 followed by one entry per WallResBean, so
 * adapter position p maps to items[p - 1]. mPosPosition holds the selected position.
 * onBindViewHolder draws each wall as an image, a bean color or the default background, then adds
 * selection and the lock badge. updateSelection moves the selection and restyles a laid-out holder
 * or calls notifyItemChanged. An entry whose resource is absent triggers a pattern download on
 * each bind and gets no click listener.
 */
package app.picker

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadHelper
import app.storage.ScreenUtils
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.database.obj.WallResBean
import com.ixtafen.zaldelia.paint.ui.view.WallView
import com.zaldelia.lib.ui.view.multiview.MultiAppCompatImageView
import com.magic.paint.pixel.art.color.by.number.R

class WallAdapter(
    private val mContext: Context,
    mList: List<WallResBean>,
    mListener: ItemActionListener
) : FrameAdapterBase() {

    private val items = mList
    private val listener: ItemActionListener = mListener

    private val bgColor = ContextCompat.getColor(mContext, R.color.color_ef)
    private val mSelectColor = ContextCompat.getColor(mContext, R.color.app_main_color)
    /**
     * Adapter position of the selected entry. It starts at 0, the reset entry, and only a
     * selecting updateSelection call changes it.
     */
    private var mPosPosition = 0

    override fun updateSelection(
        recyclerView: RecyclerView,
        newPosition: Int,
        isSelectValue: Boolean,
    ) {
        // A deselecting call leaves mPosPosition alone and only restyles newPosition, so moving
        // the selection takes one call for the old position and one for the new.
        if (isSelectValue) {
            mPosPosition = newPosition
        }

        val holder = recyclerView.findViewHolderForLayoutPosition(newPosition)
        if (holder is WallViewHolder) {
            holder.wallView.setSelectState(isSelectValue)
        } else if (holder is WallResetViewHolder) {
            holder.wallView.setSelectState(isSelectValue)
            holder.iconView.setBackgroundColor(if (isSelectValue) mSelectColor else Color.BLACK)
        } else {
            // No laid-out holder exists, so the next bind derives the look from mPosPosition.
            notifyItemChanged(newPosition)
        }
    }

    // Position 0 is the reset entry, the walls follow it
    override fun getItemCount() = items.size + 1

    /**
     * Type 1 is the reset holder; onCreateViewHolder builds a wall holder for every other type.
     */
    override fun getItemViewType(position: Int) = if (position == 0) 1 else 2

    override fun onBindViewHolder(
        baseHolder: RecyclerView.ViewHolder, position: Int,
    ) {
        // The reset entry keeps isExist true and item null, so it is always clickable and reports
        // a null item.
        var isExist = true
        var item: WallResBean? = null
        if (baseHolder is WallResetViewHolder) {
            baseHolder.wallView.setBgColor(bgColor)
            baseHolder.wallView.setSelectColor(mSelectColor)
            baseHolder.wallView.setSelectState(mPosPosition == position)
            baseHolder.iconView.setBackgroundColor(if (mPosPosition == position) mSelectColor else Color.BLACK)
        } else if (baseHolder is WallViewHolder) {
            // Position 4 reads items[3], the first wall being at position 1.
            item = items[position - 1]
            isExist = item.isExist
            val angleView = baseHolder.angleView
            baseHolder.wallView.run {
                // A wall is either an image, a plain color or falls back to the default background
                if (!TextUtils.isEmpty(item.resPath)){
                    // An image wall keeps the default background beneath. An absent image binds a
                    // null path, leaving only that background.
                    setBgColor(bgColor)
                    setBitmapPath(
                        if (isExist) {
                            item.resPath
                        } else null
                    )
                } else if (item.color != null) {
                    // Only item.color is tested, but colorInt is force-unwrapped, so a bean with
                    // color set and colorInt null throws NullPointerException.
                    setBitmapPath(null)
                    setBgColor(item.colorInt!!)
                } else {
                    setBitmapPath(null)
                    setBgColor(bgColor)
                }
                // Selection styling follows the background in all three cases.
                setSelectColor(mSelectColor)
                setSelectState(mPosPosition == position)
            }
            // Resource id 0 clears the badge for free walls or when the subscribe flag is true.
            // Locked walls show list_ads if isVideo and list_subscribe otherwise. The unchecked
            // cast throws ClassCastException if the flag holds a non-Boolean.
            angleView.setImageResource(
                if (item.isFree || (AdConfig.IS_SUBSCRIBE.value as Boolean)) 0 else
                    (if (item.isVideo) R.drawable.list_ads else R.drawable.list_subscribe)
            )
        }
        if (isExist) {
            // mPosPosition is read when the click happens, while position and item are captured at
            // bind.
            baseHolder.itemView.setOnClickListener { v: View? ->
                listener.onAction(
                    position,
                    mPosPosition,
                    item
                )
            }
        } else {
            // Resource is not on disk yet: fetch it and keep the item unclickable
            DownloadHelper.downloadPatternAsset(
                item!!.showOn,
                item.fileName
            )
            // item is non-null here, since isExist turns false only in the wall branch, which sets
            // item. Clearing the listener stops a recycled holder from keeping one set for a
            // present wall.
            baseHolder.itemView.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int,
    ): RecyclerView.ViewHolder {
        // Only viewType 1 yields the reset holder.
        return when (viewType) {
            1 -> {
                WallResetViewHolder(parent)
            }

            else -> {
                WallViewHolder(parent)
            }
        }
    }

    inner class WallViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(mContext).inflate(R.layout.item_wall_defalut, parent, false)
    ) {
        val angleView: AppCompatImageView
        val wallView: WallView

        init {
            angleView = itemView.findViewById(R.id.atv_angle)
            wallView = itemView.findViewById(R.id.wall_view)

            val padding = ScreenUtils.dp(4.0f)
            // offset is the padding plus an eighth of the item width, and half the ad size is
            // subtracted from it for each margin. Example: padding 12 px and width 320 px give
            // offset 52, and an ad width of 30 gives rightMargin 37.
            val offset = padding + mContext.resources.getDimensionPixelSize(R.dimen.share_adorn_rl_height) / 8.0f
            wallView.setPadding(padding)
            itemView.run {
                val param = layoutParams
                param.width = mContext.resources.getDimensionPixelSize(R.dimen.share_adorn_rl_height)
                layoutParams = param
            }
            angleView.run {
                // The cast throws unless the badge sits in a RelativeLayout.
                val param = layoutParams as RelativeLayout.LayoutParams
                param.topMargin = (offset - FrameAdapterBase.getAdHeight() / 2.0f).toInt()
                param.rightMargin = (offset - FrameAdapterBase.getAdWidth() / 2.0f).toInt()
                layoutParams = param
            }
        }
    }

    /**
     * Has the same width and padding as the wall holder, with no badge. Its icon background turns
     * mSelectColor when selected and black otherwise.
     */
    inner class WallResetViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(mContext).inflate(R.layout.item_wall_reset, parent, false)
    ) {
        val wallView: WallView
        val iconView: MultiAppCompatImageView

        init {
            wallView = itemView.findViewById(R.id.wall_view)
            iconView = itemView.findViewById(R.id.iv)

            wallView.setPadding(ScreenUtils.dp(4.0f))
            itemView.run {
                val param = layoutParams
                param.width = mContext.resources.getDimensionPixelSize(R.dimen.share_adorn_rl_height)
                layoutParams = param
            }

        }
    }

    companion object
}
