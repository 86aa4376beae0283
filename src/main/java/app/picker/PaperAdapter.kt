/*
 * Feeds a RecyclerView with a reset entry at position 0 followed by one entry per PaperResBean, so
 * adapter position p maps to items[p - 1]. mPosPosition holds the selected position.
 * onBindViewHolder paints the background, selection and lock badge from it and wires clicks to the
 * listener. updateSelection moves the selection and restyles an already laid-out holder in place,
 * or falls back to notifyItemChanged. An entry whose resource is absent starts a texture download
 * during binding and stays unclickable until a later bind finds it present.
 */
package app.picker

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
import app.storage.ScreenUtils
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.database.obj.PaperResBean
import com.ixtafen.zaldelia.paint.ui.view.PaperView
import com.zaldelia.lib.ui.view.multiview.MultiAppCompatImageView
import com.magic.paint.pixel.art.color.by.number.R

class PaperAdapter(
    private val mContext: Context,
    mList: List<PaperResBean>,
    mListener: ItemActionListener
) : FrameAdapterBase() {
    private val items = mList
    private val listener: ItemActionListener = mListener

    private val bgColor = ContextCompat.getColor(mContext, R.color.color_ef)
    private val mSelectColor = ContextCompat.getColor(mContext, R.color.app_main_color)
    /**
     * Adapter position of the selected entry. It starts at 0, the reset entry, and only a
     * selecting updateSelection call moves it.
     */
    private var mPosPosition = 0

    /**
     * Only a call with isSelectValue true moves mPosPosition. A call with false just restyles
     * newPosition, so clearing the previously selected entry takes its own call.
     */
    override fun updateSelection(
        recyclerView: RecyclerView,
        newPosition: Int,
        isSelectValue: Boolean,
    ) {
        if (isSelectValue) {
            mPosPosition = newPosition
        }
        // findViewHolderForLayoutPosition returns null for a position that is not laid out, and
        // that case lands in the last branch.
        val holder = recyclerView.findViewHolderForLayoutPosition(newPosition)
        if (holder is PaperViewHolder) {
            holder.paperView.setSelectState(isSelectValue)
        } else if (holder is PaperResetViewHolder) {
            holder.paperView.setSelectState(isSelectValue)
            holder.iconView.setBackgroundColor(if (isSelectValue) mSelectColor else Color.BLACK)
        } else {
            // No laid-out holder exists, so the item is marked changed and its next bind derives
            // the look from mPosPosition.
            notifyItemChanged(newPosition)
        }
    }

    // Position 0 is the reset entry, the papers follow it
    override fun getItemCount() = items.size + 1

    /**
     * Type 1 is the reset holder and type 2 the paper holder. onCreateViewHolder treats every type
     * other than 1 as a paper.
     */
    override fun getItemViewType(position: Int) = if (position == 0) 1 else 2

    override fun onBindViewHolder(
        baseHolder: RecyclerView.ViewHolder, position: Int,
    ) {
        // For the reset entry, isExist stays true and item stays null, so that entry always gets a
        // click listener with a null item.
        var isExist = true
        var item: PaperResBean? = null
        if (baseHolder is PaperResetViewHolder) {
            baseHolder.paperView.setBgColor(bgColor)
            baseHolder.paperView.setSelectColor(mSelectColor)
            baseHolder.paperView.setSelectState(mPosPosition == position)
            baseHolder.iconView.setBackgroundColor(if (mPosPosition == position) mSelectColor else Color.BLACK)
        } else if (baseHolder is PaperViewHolder) {
            // Shifted by one for the reset entry: position 3 reads items[2].
            item = items[position - 1]
            isExist = item.isExist
            // Only a present resource passes its resPath; an absent one passes null.
            baseHolder.paperView.setBitmapPath(if (isExist) {
                item.resPath
            } else null)
            baseHolder.paperView.setBgColor(bgColor)
            baseHolder.paperView.setSelectColor(mSelectColor)
            baseHolder.paperView.setSelectState(mPosPosition == position)

            // Resource id 0 clears the badge for free items or when the subscribe flag is true.
            // Otherwise a locked item shows list_ads when isVideo is set and list_subscribe when
            // it is not. The flag goes through an unchecked cast, so a non-Boolean value throws
            // ClassCastException.
            baseHolder.angleView.setImageResource(
                if (item.isFree || (AdConfig.IS_SUBSCRIBE.value as Boolean)) 0 else (if (item.isVideo) R.drawable.list_ads else R.drawable.list_subscribe))
        }
        if (isExist) {
            // The lambda reads mPosPosition when clicked, not when bound, while position and item
            // are fixed at bind time.
            baseHolder.itemView.setOnClickListener { v: View? ->
                listener.onAction(
                    position,
                    mPosPosition,
                    item
                )
            }
        } else {
            // Resource is not on disk yet: fetch it and keep the item unclickable
            DownloadHelper.downloadTextureAsset(
                item!!.showOn,
                item.fileName
            )
            // item is non-null here, since isExist only turns false in the paper branch, which
            // also sets item. The listener is cleared because a recycled holder may still carry
            // one from a present entry. Every rebind of an absent entry calls the download again.
            baseHolder.itemView.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int,
    ): RecyclerView.ViewHolder {
        // viewType 1 builds the reset holder; any other value builds a paper holder.
        return when (viewType) {
            1 -> {
                PaperResetViewHolder(parent)
            }

            else -> {
                PaperViewHolder(parent)
            }
        }
    }

    inner class PaperViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(mContext).inflate(R.layout.item_paper_defalut, parent, false)
    ) {
        val angleView: AppCompatImageView
        val paperView: PaperView

        init {
            angleView = itemView.findViewById(R.id.atv_angle)
            paperView = itemView.findViewById(R.id.paper_view)

            val padding = ScreenUtils.dp(4.0f)
            // offset is the padding plus an eighth of the item width, and each badge margin
            // subtracts half the ad size from it. Example: padding 12 px and width 240 px give
            // offset 42, and an ad height of 40 gives topMargin 22.
            val offset = padding + mContext.resources.getDimensionPixelSize(R.dimen.share_adorn_rl_height) / 8.0f
            paperView.setPadding(padding)
            itemView.run {
                val param = layoutParams
                param.width = mContext.resources.getDimensionPixelSize(R.dimen.share_adorn_rl_height)
                layoutParams = param
            }
            angleView.run {
                // The cast requires the badge's parent to be a RelativeLayout and throws
                // otherwise.
                val param = layoutParams as RelativeLayout.LayoutParams
                param.topMargin = (offset - FrameAdapterBase.getAdHeight() / 2.0f).toInt()
                param.rightMargin = (offset - FrameAdapterBase.getAdWidth() / 2.0f).toInt()
                layoutParams = param
            }
        }
    }

    /**
     * Uses the same width and padding as the paper holder but has no badge. Its icon background
     * shows the selection state.
     */
    inner class PaperResetViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(mContext).inflate(R.layout.item_paper_reset, parent, false)
    ) {
        val iconView: MultiAppCompatImageView
        val paperView: PaperView

        init {
            paperView = itemView.findViewById(R.id.paper_view)
            iconView = itemView.findViewById(R.id.iv)
            // Reassigning layoutParams is what makes the view apply the new width.
            itemView.layoutParams = itemView.layoutParams.also {
                it.width = mContext.resources.getDimensionPixelSize(R.dimen.share_adorn_rl_height)
            }

            paperView.setPadding(ScreenUtils.dp(4.0f))
        }
    }

    companion object

}
