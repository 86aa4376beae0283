/*
 * Binds a grid of square picture cells from SvgInfoBean records and reports clicks and like
 * toggles to a BannerClickListener. A like animation is loaded once at construction and is played
 * on long-press only after loading has finished. Cells whose file is present open the item on
 * click; missing ones show a placeholder, show a network-error dialog on click and may start a
 * download. Several helpers take the RecyclerView and a position and change an on-screen holder
 * directly, falling back to notifyItemChanged when that holder is not laid out.
 */
package app.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.config.Dimens
import app.download.DownloadHelper
import app.logging2.BannerClickListener
import app.settings.TypeFragment
import app.storage.CompositionCallback
import app.storage.ImageLoader
import app.storage.LottieLoader
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.util.LayoutBounds
import app.util.SvgDownloadHelper
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean
import com.ixtafen.zaldelia.paint.ui.view.CornersNewView
import com.ixtafen.zaldelia.paint.ui.view.DetachedListener
import com.ixtafen.zaldelia.paint.ui.view.MyLottieAnimationView
import com.magic.paint.pixel.art.color.by.number.R

class SvgAdapter(
    private val mContext: Context,
    private val mSvgList: List<SvgInfoBean>,
    private val mListener: BannerClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

   /**
    * Null until LottieLoader reports success, and it stays null if loading fails; long-press
    * checks it before playing.
    */
   private var composition: LottieComposition? = null

    /**
     * When false, binding a cell with no local file shows the placeholder without starting a
     * download.
     */
    private var cacheEnabled = true

    init {
        loadLikeAnimation()
    }

    private fun loadLikeAnimation() {
        val animationName = "anim_json/like.json"
        val listener: CompositionCallback<LottieComposition> = object : CompositionCallback<LottieComposition>() {
            override fun onLoaded(composition: LottieComposition) {
                this@SvgAdapter.composition = composition
            }

            override fun onError(throwable: Throwable) {}
        }
        LottieLoader.load(mContext, animationName, listener)
    }

    override fun getItemCount(): Int {
        return mSvgList.size
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        val svgInfo = mSvgList[position]
        if (baseHolder is SvgViewHolder) {
            // Long-press toggling is allowed only for cells whose file is present; otherwise the
            // listener is cleared so a recycled holder does not keep an earlier item's handler.
            if (svgInfo.isExistsSvgFile) {
                baseHolder.itemView.setOnLongClickListener(View.OnLongClickListener {
                    val collect = !svgInfo.isCollect
                    // Play the like animation first when collecting and the animation is loaded.
                    if (composition != null && collect) {
                        baseHolder.playLottie { mListener.onLikeToggled(position, collect) }
                    } else {
                        mListener.onLikeToggled(position, collect)
                    }
                    true
                })
            } else {
                baseHolder.itemView.setOnLongClickListener(null)
            }
            baseHolder.likeView.setOnClickListener(View.OnClickListener { v: View? ->
                mListener.onLikeToggled(position, false)
            })
            // A collected cell has its like icon scale reset to 1, because animateItemScale can
            // leave a recycled holder at scale 0.
            if (svgInfo.isCollect) {
                baseHolder.likeView.setScaleX(1f)
                baseHolder.likeView.setScaleY(1f)
            }
            baseHolder.likeView.setVisibility(if (svgInfo.isCollect) View.VISIBLE else View.GONE)
            baseHolder.lottieView.setVisibility(View.GONE)
            baseHolder.lottieView.clearAnimation()
            if (USE_ALT_LAYOUT) {
                // The "new" marker appears only for items flagged new that also have an empty
                // playKey.
                baseHolder.newTagLayout.setVisibility(if (svgInfo.isNew && TextUtils.isEmpty(svgInfo.playKey)) View.VISIBLE else View.GONE)
            } else {
                baseHolder.newBadge.setVisibility(if (svgInfo.isNew && TextUtils.isEmpty(svgInfo.playKey)) View.VISIBLE else View.GONE)
            }
            // The lock badge is hidden if any one of three holds: the item is free, its video
            // unlock is done, or the subscription flag is set. Otherwise the badge is list_ads for
            // video items and list_subscribe for the rest.
            val free = svgInfo.isFree || svgInfo.isVideoUnLocked || (AdConfig.IS_SUBSCRIBE.getValue() as Boolean)
            baseHolder.angleView.setVisibility(if (free) View.GONE else View.VISIBLE)
            baseHolder.angleView.setImageResource(if (free) 0 else if (svgInfo.isVideo) R.drawable.list_ads else R.drawable.list_subscribe)
            baseHolder.previewView.setVisibility(View.VISIBLE)
            if (svgInfo.isExistsSvgFile) {
                baseHolder.itemView.setOnClickListener(View.OnClickListener { v: View? ->
                    mListener.onItemClick(position)
                })
                // Uses playImgPath when it is non-empty and falls back to srcImgPath.
                val imgPath = if (TextUtils.isEmpty(svgInfo.playImgPath)) svgInfo.srcImgPath else svgInfo.playImgPath
                ImageLoader.loadRounded(mContext,
                    imgPath,
                    baseHolder.previewView,
                    R.anim.alpha_img_anim,
                    Dimens.instance.zeroSize
                )
            } else {
                // With no local file, a tap only shows the network-error dialog and does not open
                // the item.
                baseHolder.itemView.setOnClickListener(View.OnClickListener { v: View? ->
                    SvgDownloadHelper.showNetworkErrorDialog(
                        mContext
                    ) { }
                })
                ImageLoader.loadRounded(mContext,
                    R.drawable.img_background,
                    baseHolder.previewView,
                    R.anim.alpha_img_anim,
                    Dimens.instance.zeroSize
                )
                if (cacheEnabled) {
                    DownloadHelper.downloadWebpImage(svgInfo.svgKey, svgInfo.fileName, svgInfo.srcImgPath)
                }
            }
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SvgViewHolder(parent)
    }

    fun setCacheEnabled(cacheEnabled: Boolean) {
        this.cacheEnabled = cacheEnabled
    }

    /**
     * Returns what LayoutBounds.getViewRect gives for the preview view, or null when no
     * SvgViewHolder is laid out at that position.
     */
    fun getPreviewColors(recyclerView: RecyclerView, position: Int): IntArray? {
        val holder = recyclerView.findViewHolderForLayoutPosition(position)
        return if (holder is SvgViewHolder) {
            LayoutBounds.getViewRect(holder.previewView)
        } else null
    }

    /**
     * Changes visibility directly on a laid-out holder. If the holder is not laid out, it rebinds
     * instead, and binding always sets the preview back to VISIBLE, so the requested visibility
     * applies only to on-screen holders.
     */
    fun setItemVisibility(recyclerView: RecyclerView, position: Int, visibility: Int) {
        val viewHolder = recyclerView.findViewHolderForLayoutPosition(position)
        if (viewHolder is SvgViewHolder) {
            viewHolder.previewView.setVisibility(visibility)
        } else {
            notifyItemChanged(position)
        }
    }

    /**
     * Collecting grows the like icon from scale 0 to 1 and uncollecting shrinks it from 1 to 0
     * over 180 ms. The end listener then sets its final visibility.
     */
    fun animateItemScale(recyclerView: RecyclerView, position: Int, collect: Boolean) {
        val holder = recyclerView.findViewHolderForLayoutPosition(position)
        if (holder is SvgViewHolder) {
            val startScale = if (collect) 0f else 1f
            val endScale = if (collect) 1f else 0f
            holder.likeView.setScaleX(startScale)
            holder.likeView.setScaleY(startScale)
            holder.likeView.setVisibility(View.VISIBLE)
            holder.likeView.animate()
                .scaleX(endScale)
                .scaleY(endScale)
                .setDuration(180).setListener(SvgAnimationEndListener(holder, collect)).start()
        } else {
            // The rebind is posted so the notify runs later on the view's queue rather than inside
            // the current call.
            recyclerView.post(Runnable { notifyItemChanged(position) })
        }
    }

    /**
     * Binds the data at newPosition into the holder laid out at position, so its click and like
     * callbacks report newPosition.
     */
    fun rebindItem(rv: RecyclerView, position: Int, newPosition: Int) {
        val viewHolder = rv.findViewHolderForLayoutPosition(position)
        if (viewHolder != null && viewHolder is SvgViewHolder) {
            onBindViewHolder(viewHolder, newPosition)
        }
    }

    inner class SvgViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(mContext).inflate(
            R.layout.item_svg_defalut,
            parent,
            false
        )
    ) {
        val previewView: AppCompatImageView = itemView.findViewById(R.id.native_ad_image)
        val angleView: AppCompatImageView = itemView.findViewById(R.id.iv_angle)
        val newTagLayout: View = itemView.findViewById(R.id.rl_new_tag)
        val newBadge: CornersNewView = itemView.findViewById(R.id.iv_new)
        val lottieView: MyLottieAnimationView = itemView.findViewById(R.id.la_anim)
        val likeView: AppCompatImageView = itemView.findViewById(R.id.iv_like)

        init {
            ScaleTouchHelper.attachScaleTouch(itemView, 0.95f)
            // Square cells sized to fill the grid columns.
            val width = ScreenUtils.screenWidth()
            // Integer arithmetic: a 1080 px screen with itemSpacing 24 and spanCount 2 gives (1080
            // - 48) / 2 = 516 px for both width and height.
            val mainWidth = (width - TypeFragment.itemSpacing * 2) / TypeFragment.spanCount
            itemView.layoutParams = itemView.layoutParams.apply {
                this.width = mainWidth
                this.height = mainWidth
            }
        }

        /**
         * Clears listeners left by an earlier play before adding new ones. end then runs once:
         * when the animation ends, the detach listener is removed; when the view detaches first,
         * the animator listeners are removed. Either way the Lottie view is hidden. The non-null
         * composition is required, which the long-press path checks before calling.
         */
        fun playLottie(end: () -> Unit) {
            lottieView.setVisibility(View.VISIBLE)
            lottieView.setComposition(composition!!)
            lottieView.removeAllAnimatorListeners()
            lottieView.setOnDetachedListener(null)
            lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    lottieView.setVisibility(View.GONE)
                    end()
                    lottieView.setOnDetachedListener(null)
                }
            })
            lottieView.setOnDetachedListener(object : DetachedListener {
                override fun onDetached(lottieAnimationView: LottieAnimationView) {
                    lottieView.setVisibility(View.GONE)
                    end()
                    lottieView.removeAllAnimatorListeners()
                    lottieView.setOnDetachedListener(null)
                }
            })
            lottieView.playAnimation()
        }
    }

    companion object {
        /**
         * Fixed at false, so binding always toggles newBadge and never newTagLayout.
         */
        private val USE_ALT_LAYOUT = false
    }
}
