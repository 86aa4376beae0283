/*
 * Shows a grid of square picture tiles, each with a preview image, a lock badge and a like icon,
 * and forwards taps to BannerClickListener. A tap on the tile opens the item; a long press or a
 * tap on the like icon reports a like toggle. setItemVisibility and animateItemScale change a
 * visible holder in place and otherwise request a rebind. getItemLocation returns image bounds
 * only for a laid-out item. Each holder sizes its tile from the screen width and the span and
 * spacing values of CollectListFragment.
 */
package app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.config.Dimens
import app.logging2.BannerClickListener
import app.settings.CollectListFragment
import app.storage.ImageLoader
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.util.LayoutBounds
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean
import com.magic.paint.pixel.art.color.by.number.R

class SvgListAdapter(mContext: Context, private val svgList: List<SvgInfoBean>,
                          private val listener: BannerClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val context: Context = mContext

    /**
     * With no holder, the requested visibility is not stored; the rebind sets the image back to
     * VISIBLE.
     */
    fun setItemVisibility(recyclerView: RecyclerView, position: Int, visibility: Int) {
        val itemView = recyclerView.findViewHolderForLayoutPosition(position)
        if (itemView is SvgViewHolder) {
            itemView.imageView.visibility = visibility
        } else {
            notifyItemChanged(position)
        }
    }

    /**
     * Turning on scales the like icon from 0 to 1, and turning off from 1 to 0. The icon is made
     * visible first so both directions show, and FadeAnimatorListener sets its final visibility
     * when the animation ends.
     */
    fun animateItemScale(recyclerView: RecyclerView, position: Int, isOn: Boolean) {
        val itemView = recyclerView.findViewHolderForLayoutPosition(position)
        if (itemView is SvgViewHolder) {
            val startScale = if (isOn) 0f else 1f
            val endScale = if (isOn) 1f else 0f
            itemView.likeView.scaleX = startScale
            itemView.likeView.scaleY = startScale
            itemView.likeView.visibility = View.VISIBLE
            itemView.likeView.animate()
                .scaleX(endScale)
                .scaleY(endScale)
                .setDuration(180)
                .setListener(FadeAnimatorListener(itemView, isOn))
                .start()
        } else {
            // A rebind shows the like icon as VISIBLE whatever isOn was.
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return svgList.size
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        val svgInfoBean = svgList[position]
        when (baseHolder) {
            is SvgViewHolder -> {
                baseHolder.itemView.setOnClickListener { listener.onItemClick(position) }
                // Long press and like tap report the same onLikeToggled(position, false).
                // Returning true consumes the long press, so no click follows.
                baseHolder.itemView.setOnLongClickListener {
                    listener.onLikeToggled(position, false)
                    true
                }

                baseHolder.likeView.setOnClickListener { listener.onLikeToggled(position, false) }
                baseHolder.likeView.visibility = View.VISIBLE

                // Locked unless the item is free, unlocked by video, or the user subscribes.
                // IS_SUBSCRIBE.value is cast to Boolean and throws if it holds another type.
                val isLocked = !(svgInfoBean.isFree || svgInfoBean.isVideoUnLocked || AdConfig.IS_SUBSCRIBE.value as Boolean)
                baseHolder.angleView.visibility = if (isLocked) View.VISIBLE else View.GONE
                // Locked video items get the ads badge and other locked items the subscribe badge;
                // resource 0 clears the image.
                baseHolder.angleView.setImageResource(if (isLocked) {
                    if (svgInfoBean.isVideo) R.drawable.list_ads else R.drawable.list_subscribe
                } else 0)

                baseHolder.imageView.visibility = View.VISIBLE
                // playImgPath is preferred and srcImgPath is used when it is null or empty. The !!
                // below throws only when both are unusable this way and srcImgPath is null.
                val path = (if (TextUtils.isEmpty(svgInfoBean.playImgPath)) {
                    svgInfoBean.srcImgPath
                } else {
                    svgInfoBean.playImgPath
                })
                ImageLoader.loadRounded(context, path!!, baseHolder.imageView, R.anim.alpha_img_anim, Dimens.instance.zeroSize)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SvgViewHolder(parent)
    }

    /**
     * Callers must handle null, which means the position has no laid-out holder.
     */
    fun getItemLocation(recyclerView: RecyclerView, position: Int): IntArray? {
        val itemView = recyclerView.findViewHolderForLayoutPosition(position)
        return if (itemView is SvgViewHolder) {
            LayoutBounds.getViewRect(itemView.imageView)
        } else {
            null
        }
    }

    inner class SvgViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(
        R.layout.item_svg_defalut, parent, false)) {
        val imageView: AppCompatImageView = itemView.findViewById(R.id.native_ad_image)
        val angleView: AppCompatImageView = itemView.findViewById(R.id.iv_angle)
        val likeView: AppCompatImageView = itemView.findViewById(R.id.iv_like)

        init {
            ScaleTouchHelper.attachScaleTouch(itemView, 0.95f)
            val screenWidth = ScreenUtils.screenWidth()
            // For example, a 1080 px screen with span 2, item spacing 10 and edge spacing 20 gives
            // spacingTotal 20, available 1020 and itemWidth 510, a square tile.
            val spacingTotal = (CollectListFragment.getSpanCount() - 1) * 2 * CollectListFragment.getItemSpacing()
            val available = screenWidth - 2 * CollectListFragment.getEdgeSpacing() - spacingTotal
            val itemWidth = available / CollectListFragment.getSpanCount()

            val params = itemView.layoutParams
            params.width = itemWidth
            params.height = itemWidth
            itemView.layoutParams = params
        }
    }
}
