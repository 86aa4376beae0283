/*
 * Fills a RecyclerView with frame choices, with a reset item at position 0 and frames[position -
 * 1] at each later position. One selected position is tracked and redrawn either directly on a
 * visible holder or through notifyItemChanged. Clicks go to the listener together with the current
 * selection. A frame whose file is missing starts a download when it is bound and gets no click
 * listener until it is bound again.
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
import com.ixtafen.zaldelia.paint.database.obj.FrameResBean
import com.ixtafen.zaldelia.paint.ui.view.FrameView
import com.zaldelia.lib.ui.view.multiview.MultiAppCompatImageView
import com.magic.paint.pixel.art.color.by.number.R

class FrameAdapter(private val context: Context, private val frames: List<FrameResBean>,
                   private val clickListener: FrameAdapterBase.ItemActionListener) : FrameAdapterBase() {
    companion object
    private val defaultBgColor: Int
    private val selectColor: Int

    /**
     * Adapter position of the selected item, counting the reset item at 0, so the reset item
     * starts selected.
     */
    private var selectedPosition: Int = 0

    /**
     * Only a true call moves selectedPosition; a false call redraws that position and leaves the
     * stored position unchanged.
     */
    override fun updateSelection(recyclerView: RecyclerView, position: Int, selected: Boolean) {
        if (selected) {
            selectedPosition = position
        }
        val selectedHolder = recyclerView.findViewHolderForLayoutPosition(position)
        // A position that is not laid out gives a null holder, which falls to notifyItemChanged
        // and is rebound later from selectedPosition.
        when (selectedHolder) {
            is FrameHolder -> selectedHolder.frameView.setSelectState(selected)
            is ResetHolder -> {
                selectedHolder.frameView.setSelectState(selected)
                selectedHolder.iconView.setBackgroundColor(if (selected) selectColor else Color.BLACK)
            }
            else -> notifyItemChanged(position)
        }
    }

    /**
     * One extra item for the reset row, so an empty frames list still shows one item.
     */
    override fun getItemCount(): Int = frames.size + 1

    /**
     * Type 1 is the reset item at position 0 and type 2 is every frame; onCreateViewHolder maps
     * these back to holder classes.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 1 else 2

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        var isExist = true
        var frameItem: FrameResBean? = null
        if (baseHolder is ResetHolder) {
            baseHolder.frameView.setBgColor(defaultBgColor)
            baseHolder.frameView.setSelectColor(selectColor)
            baseHolder.frameView.setSelectState(position == selectedPosition)
            baseHolder.iconView.setBackgroundColor(if (position == selectedPosition) selectColor else Color.BLACK)
        } else if (baseHolder is FrameHolder) {
            // Shifted by one for the reset item, e.g. position 3 reads frames[2].
            frameItem = frames[position - 1]
            isExist = frameItem.isExist
            // When isExist is true, resPath must be non-null or the !! throws.
            baseHolder.frameView.setBitmapPath(if (isExist) frameItem.resPath!! else null)
            baseHolder.frameView.setBgColor(defaultBgColor)
            baseHolder.frameView.setSelectColor(selectColor)
            baseHolder.frameView.setSelectState(position == selectedPosition)

            // The cast expects IS_SUBSCRIBE to hold a Boolean; any other value throws
            // ClassCastException.
            val isSubscribe = AdConfig.IS_SUBSCRIBE.value as Boolean
            baseHolder.angleView.setImageResource(
                    when {
                        // No badge for free frames or subscribers, the ad icon for video frames,
                        // and the subscribe icon otherwise; resource 0 clears the image.
                        frameItem.isFree || isSubscribe -> 0
                        frameItem.isVideo -> R.drawable.list_ads
                        else -> R.drawable.list_subscribe
                    }
            )
        }
        // The reset item keeps isExist true and frameItem null, so its click passes a null bean.
        if (isExist) {
            // Set on every bind because holders are recycled between rows; the lambda keeps the
            // position from this bind.
            baseHolder.itemView.setOnClickListener {
                handleClick(position, frameItem, it)
            }
        } else {
            // 资源文件不存在时先下载，且暂不响应点击
            DownloadHelper.downloadBrushAsset(frameItem!!.showOn, frameItem!!.fileName)
            // Cleared so a recycled holder does not keep the listener of the row it showed before.
            baseHolder.itemView.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 1) ResetHolder(parent) else FrameHolder(parent)

    private fun handleClick(position: Int, brush: FrameResBean?, view: View) {
        // selectedPosition is not changed here; the listener gets the clicked position and the
        // selection as it was before the click.
        val selection = selectedPosition
        clickListener.onAction(position, selection, brush)
    }

    inner class ResetHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_frame_reset, parent, false)) {

        val frameView: FrameView = itemView.findViewById(R.id.frame_view)
        val iconView: MultiAppCompatImageView = itemView.findViewById(R.id.iv)

        init {
            // Each cell is a square whose side is the share_adorn_rl_height dimension in pixels,
            // with 4 dp of padding around the frame view.
            val frameSize = context.resources.getDimensionPixelSize(R.dimen.share_adorn_rl_height)
            val padding = ScreenUtils.dpToPx(4f)
            itemView.layoutParams.width = frameSize
            itemView.layoutParams.height = frameSize
            val params = itemView.layoutParams
            // Assigning layoutParams back after changing them in place makes the view request a
            // new layout.
            itemView.layoutParams = params

            frameView.setPadding(padding)
        }
    }

    inner class FrameHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_frame_defalut, parent, false)) {

        val angleView: AppCompatImageView = itemView.findViewById(R.id.atv_angle)
        val frameView: FrameView = itemView.findViewById(R.id.frame_view)

        init {
            val frameSize = context.resources.getDimensionPixelSize(R.dimen.share_adorn_rl_height)
            val padding = ScreenUtils.dpToPx(4f)
            itemView.layoutParams.width = frameSize
            itemView.layoutParams.height = frameSize
            itemView.layoutParams = itemView.layoutParams

            frameView.setPadding(padding)
            (angleView.layoutParams as RelativeLayout.LayoutParams).also {
                // Centres the badge on a point padding + frameSize/8 in from the top-right corner,
                // e.g. padding 8, frameSize 160 and a 40x40 badge give both margins 8 + 20 - 20 =
                // 8 px, with toInt truncating.
                val marginTop = padding + frameSize / 8f - FrameAdapterBase.getAdHeight() / 2f
                val marginRight = padding + frameSize / 8f - FrameAdapterBase.getAdWidth() / 2f
                it.topMargin = marginTop.toInt()
                it.rightMargin = marginRight.toInt()
            }.let { angleView.layoutParams = it }
        }
    }

    /**
     * Both colors are read from resources once for each adapter and shared by all its binds.
     */
    init {
        defaultBgColor = ContextCompat.getColor(context, R.color.color_ef)
        selectColor = ContextCompat.getColor(context, R.color.app_main_color)
    }
}
