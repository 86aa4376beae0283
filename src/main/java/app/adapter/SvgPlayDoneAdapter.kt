/*
 * Binds finished PlayInfoBean items to grid cells that show an image and a completion date, and
 * passes taps to a BannerClickListener by position. getViewLocation and setItemVisibility act only
 * on the holder now laid out at a position. getViewLocation returns a shrunken rectangle around
 * the image, or null when no such holder exists. setItemVisibility requests a rebind in that case,
 * and the rebind resets the image to VISIBLE.
 */
package app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.logging2.BannerClickListener
import app.settings.GalleryFragment
import app.storage.ImageLoader
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.util.DateFormatter
import app.util.LayoutBounds
import com.ixtafen.zaldelia.paint.database.obj.PlayInfoBean
import com.magic.paint.pixel.art.color.by.number.R
import java.util.Locale

class SvgPlayDoneAdapter(private val context: Context,
                         private val svgList: List<PlayInfoBean>,
                         private val listener: BannerClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun onItemClick(position : Int, view: View) {
        listener.onItemClick(position)
    }

    fun getViewLocation(recyclerView: RecyclerView, position: Int): IntArray? {
        val holder = recyclerView.findViewHolderForLayoutPosition(position)
        if (holder is SvgPlayDoneViewHolder) {

            // shrink the bounds to 64% and keep them centred on the image
            val viewRect = LayoutBounds.getViewRect(holder.image)
            // Indices 2 and 3 act as width and height. Example: a 300 px wide image at x 100
            // becomes 192 wide, and x moves by 300 * 0.36 / 2 = 54 to 154.
            viewRect[2] = (viewRect[2] * 0.64f).toInt()
            viewRect[3] = (viewRect[3] * 0.64f).toInt()
            viewRect[0] = viewRect[0] + (holder.image.width * 0.36f / 2).toInt()
            // The vertical shift is cut by 1.8% of the height, which raises the box a little above
            // centre. For a 300 px tall image it moves down 54 - 5.4 = 48.6, truncated to 48.
            viewRect[1] = viewRect[1] + (holder.image.height * 0.36f / 2 - (holder.image.height * 0.036f / 2)).toInt()
            return viewRect
        }
        return null
    }


    override fun getItemCount(): Int {
        return svgList.size
    }

    fun setItemVisibility(recyclerView: RecyclerView, position: Int, visibility: Int) {
        val holder = recyclerView.findViewHolderForLayoutPosition(position)
        if (holder is SvgPlayDoneViewHolder) {
            holder.image.visibility = visibility
        } else {
            notifyItemChanged(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = svgList[position]
        if (holder is SvgPlayDoneViewHolder) {
            // The listener captures the bound position, so items that move need a rebind.
            holder.itemView.setOnClickListener { view -> onItemClick(position, view) }
            holder.image.visibility = View.VISIBLE
            // The date comes from upAt, formatted with "/" as separator, and is placed into the
            // np_complete_time string.
            holder.timeView.text = String.format(Locale.getDefault(), context.getString(R.string.np_complete_time), DateFormatter.formatDate(bean.upAt, "/"))

            // The frame image is tried first, then the play image, then the source image. The
            // first non-empty path is used, and if all are empty the image is cleared.
            val path = if (TextUtils.isEmpty(bean.frameImgPath)) {
                if (TextUtils.isEmpty(bean.playImgPath)) bean.srcImgPath else bean.playImgPath
            } else {
                bean.frameImgPath
            }
            if (!TextUtils.isEmpty(path)) {
                ImageLoader.loadWithPlaceholder(
                    context,
                    path,
                    holder.image,
                    R.anim.alpha_img_anim
                )
            } else {
                holder.image.setImageDrawable(null)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return SvgPlayDoneViewHolder(viewGroup)
    }

    /**
     * Private, so only this adapter can reach image and timeView.
     */
    private inner class SvgPlayDoneViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_svg_play_done, parent, false)) {
        val image: AppCompatImageView = itemView.findViewById(R.id.native_ad_image)
        val timeView: AppCompatTextView = itemView.findViewById(R.id.tv_time)

        init {
            ScaleTouchHelper.attachScaleTouch(itemView, 0.95f)
            val screenWidth = ScreenUtils.screenWidth()
            // Only the outer gridSpacing on both sides is subtracted, for example (1080 - 48) / 2
            // = 516. The cell gets only a width, while the image inside is made square.
            val itemSize = (screenWidth - GalleryFragment.gridSpacing * 2) / GalleryFragment.spanCount

            val params = itemView.layoutParams
            params.width = itemSize
            itemView.layoutParams = params

            val imageParams = image.layoutParams
            imageParams.width = itemSize
            imageParams.height = itemSize
            image.layoutParams = imageParams
        }
    }
}
