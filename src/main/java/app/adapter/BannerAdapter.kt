/*
 * Feeds a RecyclerView of banner cards from a list whose entries are BannerBean wrappers. Each
 * wrapper's type picks one of three holder layouts, and its inner bean supplies the content.
 * onCreateViewHolder maps the type to a holder, and the holder's init sizes the image area from
 * the screen width. onBindViewHolder casts the inner bean to the class that matches the holder,
 * then fills in text, colors and image and sends clicks to the BannerClickListener with the bound
 * position. updateVisibility and getTopBannerBounds let a caller reach a visible top banner's
 * image directly, falling back to a rebind or null when that row has no top-banner holder.
 */
package app.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.config.Dimens
import app.download.DownloadHelper
import app.logging2.BannerClickListener
import app.storage.ImageLoader
import app.storage.ScreenUtils
import app.util.LayoutBounds
import app.util.SvgDownloadHelper
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.database.obj.BannerBean
import com.ixtafen.zaldelia.paint.database.obj.PremiumBean
import com.ixtafen.zaldelia.paint.database.obj.TopBannerBean
import com.ixtafen.zaldelia.paint.ui.view.MineBannerShadow
import com.ixtafen.nativead.NativeAdInfo
import com.magic.paint.pixel.art.color.by.number.R

/**
 * banners is untyped, so every entry must be a BannerBean; otherwise the casts in getItemViewType
 * and onBindViewHolder throw ClassCastException.
 */
class BannerAdapter(
    private val context: Context,
    private val banners: List<*>,
    private val listener: BannerClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Changes the top banner image's visibility in place when that row's holder is attached.
     * Otherwise, for example for an off-screen row or another banner type, it only asks for the
     * row to be rebound.
     */
    fun updateVisibility(recyclerView: RecyclerView, position: Int, visibility: Int) {
        val viewHolder = recyclerView.findViewHolderForLayoutPosition(position)
        if (viewHolder is TopBannerViewHolder) {
            viewHolder.imageView.setVisibility(visibility)
        } else {
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return banners.size
    }

    /**
     * The wrapper's type must agree with its inner bean's class, because onBindViewHolder casts
     * that bean according to the holder the type produced.
     */
    override fun getItemViewType(position: Int): Int {
        return (banners[position] as BannerBean).`type`
    }

    /**
     * Dispatches on the holder class, not on the view type. A type of 1 wrapped around anything
     * other than a TopBannerBean therefore fails at the cast.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val bean = banners[position] as BannerBean
        when {
            viewHolder is TopBannerViewHolder -> {
                val bannerBean = bean.bean as TopBannerBean
                val info = bannerBean.svgInfoBean
                viewHolder.shadow.setColor(bannerBean.bgColor)
                viewHolder.playView.setTextColor(bannerBean.btColor)
                viewHolder.titleView.setText(bannerBean.titleRes)
                viewHolder.subtitleView.setText(bannerBean.subTitleRes)
                // Unlocked if the picture is free, has been unlocked by a video, or the user
                // subscribes. For example, with all three false the corner badge is shown.
                val isUnLock: Boolean = (info.isFree
                        || info.isVideoUnLocked
                        || AdConfig.IS_SUBSCRIBE.value)
                viewHolder.angleView.setVisibility(if (isUnLock) View.GONE else View.VISIBLE)
                // Resource 0 clears the badge for an unlocked item. A locked video item shows the
                // ads badge, and any other locked item shows the subscribe badge.
                viewHolder.angleView.setImageResource(
                    if (isUnLock) 0 else if (info.isVideo) R.drawable.list_ads else R.drawable.list_subscribe
                )
                // Only when the svg file exists does the row pass taps to the listener and show
                // the artwork.
                if (info.isExistsSvgFile) {
                    viewHolder.itemView.setOnClickListener {
                        listener.onItemClick(
                            position
                        )
                    }
                    // Uses the play image and falls back to the source image when the play path is
                    // null or empty. The !! throws if the chosen path is null.
                    val loadPath = if (TextUtils.isEmpty(info.playImgPath)) info.srcImgPath else info.playImgPath
                    ImageLoader.loadRounded(
                        context,
                        loadPath!!,
                        viewHolder.imageView,
                        R.anim.alpha_img_anim,
                        Dimens.instance.zeroSize
                    )
                } else {
                    // Without the file, a tap opens the network error dialog and a placeholder
                    // image fills the slot. A webp download is started from svgKey, fileName and
                    // srcImgPath.
                    viewHolder.itemView.setOnClickListener { onSubscribeClick(it) }
                    ImageLoader.loadRounded(
                        context, R.drawable.img_background,
                        viewHolder.imageView,
                        R.anim.alpha_img_anim,
                        Dimens.instance.zeroSize
                    )
                    DownloadHelper.downloadWebpImage(
                        info.svgKey,
                        info.fileName,
                        info.srcImgPath
                    )
                }
            }
            viewHolder is RemoveAdViewHolder -> {
                val bannerBean = bean.bean as PremiumBean
                // premiumType 1 selects the remove-ad variant for gradient, button color, texts
                // and image. Every other value selects the subscription variant.
                viewHolder.shadow.setColor(if (bannerBean.premiumType == 1) greenGradient else redGradient)
                viewHolder.playView.setTextColor(
                    if (bannerBean.premiumType == 1) ContextCompat.getColor(
                        context, R.color.color_04A439
                    ) else ContextCompat.getColor(context, R.color.color_FF4F59)
                )
                viewHolder.titleView.text =
                    if (bannerBean.premiumType == 1) context.getString(R.string.np_remove_ad) else context.getString(
                        R.string.sub_title
                    )
                // For the subscription variant, replace strips every hyphen from the feature text
                // before it is shown.
                viewHolder.subtitleView.text =
                    if (bannerBean.premiumType == 1) context.getString(R.string.np_better_experience) else context.getString(
                        R.string.sub_info_feature
                    ).replace("-", "")
                // The remove-ad button falls back to the buy label when btnTip is null or empty.
                // The subscription button shows btnTip as is, even when it is empty.
                viewHolder.playView.text = if (bannerBean.premiumType == 1) {
                    if (TextUtils.isEmpty(bannerBean.btnTip)) context.getString(R.string.np_buy) else bannerBean.btnTip
                } else {
                    bannerBean.btnTip
                }
                ImageLoader.loadWithPlaceholder(
                    context,
                    if (bannerBean.premiumType == 1) R.drawable.img_ad_banner else R.drawable.img_vip_banner,
                    viewHolder.imageView,
                    R.anim.alpha_img_anim
                )
                viewHolder.itemView.setOnClickListener {
                    listener.onItemClick(
                        position
                    )
                }
            }
            viewHolder is NativeAdViewHolder -> {

                val info = bean.bean as NativeAdInfo
                val icUrl = info.errorMessage // the image url: AdConfigParser keeps it in errorMessage
                ImageLoader.loadWithPlaceholder(
                    context,
                    icUrl,
                    viewHolder.imageView,
                    R.anim.alpha_img_anim
                )
                // Native ad rows always get the fixed gray gradient, whatever the ad content.
                viewHolder.shadow.setColor(grayGradient)
                // The ad's adUnitId is shown as the title and its superType as the subtitle.
                viewHolder.titleView.text = info.adUnitId
                viewHolder.subtitleView.text = info.superType
                viewHolder.itemView.setOnClickListener {
                    listener.onItemClick(
                        position
                    )
                }
            }
        }
    }
    /**
     * Ignores the tapped view and opens the network error dialog with a callback that does
     * nothing.
     */
    private fun onSubscribeClick(view: View) {
        SvgDownloadHelper.showNetworkErrorDialog(context) { Unit }
    }
    // View type 1 is the top banner, 4 the remove-ad banner, anything else a native ad
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            4 -> RemoveAdViewHolder(viewGroup)
            1 -> TopBannerViewHolder(viewGroup)
            else -> NativeAdViewHolder(viewGroup)
        }
    }

    /**
     * Returns the rect of a visible top banner's image. Slots 0 and 1 come unchanged from
     * LayoutBounds.getViewRect, and slots 2 and 3 are overwritten with the image's width and
     * height. Returns null when the row is not attached or is not a top banner.
     */
    fun getTopBannerBounds(
        recyclerView: RecyclerView,
        position: Int
    ): IntArray? {
        val viewHolder = recyclerView.findViewHolderForLayoutPosition(position)
        if (viewHolder is TopBannerViewHolder) {
            val rect = LayoutBounds.getViewRect(viewHolder.imageView)
            rect[2] = viewHolder.imageView.width
            rect[3] = viewHolder.imageView.height
            return rect
        }
        return null
    }

    /**
     * Has no play label or corner badge, so binding sets only the shadow, the texts, the image and
     * the click.
     */
    internal inner class NativeAdViewHolder(viewGroup: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(
            context
        ).inflate(R.layout.item_top_banner_ad, viewGroup, false)
    ) {
        val shadow: MineBannerShadow = itemView.findViewById(R.id.top_shadow)
        val titleView: AppCompatTextView = itemView.findViewById(R.id.tv_title)
        val subtitleView: AppCompatTextView = itemView.findViewById(R.id.tv_subtitle_title)
        val imageView: AppCompatImageView = itemView.findViewById(R.id.native_ad_image)

        init {
            // The image is a square 122/360 of the screen width. On a 1080 px wide screen that is
            // 366 px, the left margin 16/360 gives 48 px, and view_img at 150/122 by 93/122 of the
            // image gives 450 by 279 px.
            val width = (ScreenUtils.screenWidth() * 122f / 360).toInt()
            val params: ViewGroup.LayoutParams = imageView.layoutParams
            params.width = width
            params.height = width
            imageView.layoutParams = params

            val rlImg = itemView.findViewById<View>(R.id.rl_img)

            // The cast expects rl_img's layout params to be RelativeLayout.LayoutParams; any other
            // type throws here.
            val params1 = rlImg.layoutParams as RelativeLayout.LayoutParams
            params1.leftMargin = (ScreenUtils.screenWidth() * 16 / 360f).toInt()
            rlImg.setLayoutParams(params1)


            val csView = itemView.findViewById<View>(R.id.view_img)
            val params2 = csView.layoutParams
            params2.width = (width * 150f / 122f).toInt()
            params2.height = (width * 93f / 122f).toInt()
            csView.setLayoutParams(params2)
        }
    }

    /**
     * Inflates the top-banner layout and adds a play label and a corner badge to the fields the
     * native-ad holder has.
     */
    internal inner class TopBannerViewHolder(viewGroup: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(context)
            .inflate(R.layout.item_top_banner, viewGroup, false)
    ) {
        private val backgroundView: View = itemView.findViewById(R.id.native_ad_background)
        val shadow: MineBannerShadow = itemView.findViewById(R.id.top_shadow)
        val titleView: AppCompatTextView = itemView.findViewById(R.id.tv_title)
        val subtitleView: AppCompatTextView = itemView.findViewById(R.id.tv_subtitle_title)
        val playView: AppCompatTextView = itemView.findViewById(R.id.tv_play)
        val imageView: AppCompatImageView = itemView.findViewById(R.id.native_ad_image)
        val angleView: AppCompatImageView = itemView.findViewById(R.id.iv_angle)

        init {
            // Same proportions as the native-ad holder, so both card kinds line up in the list.
            val width = (ScreenUtils.screenWidth() * 122f / 360).toInt()
            val params: ViewGroup.LayoutParams = imageView.layoutParams
            params.width = width
            params.height = width
            imageView.layoutParams = params

            val rlImg = itemView.findViewById<View>(R.id.rl_img)

            val params1 = rlImg.layoutParams as RelativeLayout.LayoutParams
            params1.leftMargin = (ScreenUtils.screenWidth() * 16 / 360f).toInt()
            rlImg.setLayoutParams(params1)


            val csView = itemView.findViewById<View>(R.id.view_img)
            val params2 = csView.layoutParams
            params2.width = (width * 150f / 122f).toInt()
            params2.height = (width * 93f / 122f).toInt()
            csView.setLayoutParams(params2)
        }
    }

    /**
     * Sizes the image and left margin like the other holders but leaves view_img at its layout
     * size.
     */
    internal inner class RemoveAdViewHolder(viewGroup: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(
            context
        ).inflate(R.layout.item_top_banner_remove_ad, viewGroup, false)
    ) {
        private val backgroundView: View = itemView.findViewById(R.id.native_ad_background)
        val shadow: MineBannerShadow = itemView.findViewById(R.id.top_shadow)
        val titleView: AppCompatTextView = itemView.findViewById(R.id.tv_title)
        val subtitleView: AppCompatTextView = itemView.findViewById(R.id.tv_subtitle_title)
        val playView: AppCompatTextView = itemView.findViewById(R.id.tv_play)
        val imageView: AppCompatImageView = itemView.findViewById(R.id.native_ad_image)

        init {
            val width = (ScreenUtils.screenWidth() * 122f / 360).toInt()
            val params: ViewGroup.LayoutParams = imageView.layoutParams
            params.width = width
            params.height = width
            imageView.layoutParams = params

            val rlImg = itemView.findViewById<View>(R.id.rl_img)

            val params1 = rlImg.layoutParams as RelativeLayout.LayoutParams
            params1.leftMargin = (ScreenUtils.screenWidth() * 16 / 360f).toInt()
            rlImg.setLayoutParams(params1)

        }
    }

    /**
     * Each gradient holds two colors passed to MineBannerShadow.setColor. Premium rows choose
     * green or red by premiumType, and native ad rows use gray.
     */
    companion object {
        private val grayGradient = intArrayOf(Color.parseColor("#E9E9E9"), Color.parseColor("#CFCFCF"))
        val greenGradient = intArrayOf(Color.parseColor("#47EF8D"), Color.parseColor("#15BB4C"))
        val redGradient = intArrayOf(Color.parseColor("#FF6EA0"), Color.parseColor("#FF4747"))
    }
}
