/*
 * Binds PlayInfoBean items to square grid cells, each with an image, a wave progress overlay and a
 * like icon, and forwards taps and like changes to a BannerClickListener. A like animation is
 * loaded once when the adapter is built. Until it has loaded, long-press likes are reported
 * without animation. setItemVisibility, animateSelection and getViewLocation act only on the
 * holder now laid out at a position. When there is no such holder, the first two request a rebind,
 * and that rebind shows the bean's own state. Click listeners capture the bound position, so items
 * that move need a rebind.
 */
package app.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.config.Dimens
import app.logging2.BannerClickListener
import app.settings.PlayFragment
import app.storage.CompositionCallback
import app.storage.ImageLoader
import app.storage.LottieLoader
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.util.LayoutBounds
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.ixtafen.zaldelia.paint.database.obj.PlayInfoBean
import com.ixtafen.zaldelia.paint.ui.view.DetachedListener
import com.ixtafen.zaldelia.paint.ui.view.MyLottieAnimationView
import com.ixtafen.zaldelia.paint.ui.view.WaveProgressView
import com.magic.paint.pixel.art.color.by.number.R

class SvgPlayAdapter(
    private val context: Context,
    private val svgList: List<PlayInfoBean>,
    private val listener: BannerClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until the load in loadLikeAnimation succeeds. It stays null if the load fails, because
     * onError does nothing.
     */
    private var composition: LottieComposition? = null

    init {
        loadLikeAnimation()
    }

    /**
     * Only collecting (isCollect true) plays the animation, and only once the composition exists; the
     * callback fires after it ends. Un-collecting reports at once. Returning true consumes the
     * long-press, so the click listener does not also fire.
     */
    private fun onLongClick(bean: PlayInfoBean, holder: RecyclerView.ViewHolder, position: Int, view: View): Boolean {
        // Only the inverse of the bean's flag is computed here; the bean itself is not changed.
        val isCollect = !bean.isCollect
        if (composition!=null && isCollect) {
            (holder as SvgPlayViewHolder).playAnimation {
                onCollectToggled(position, isCollect)
            }
        } else {
            listener.onLikeToggled(position, isCollect)
        }
        return true
    }

    /**
     * Runs from playAnimation's end or detach callback, so the listener hears of the like after
     * the animation rather than at the long-press.
     */
    private fun onCollectToggled(position : Int,isCollect :Boolean){
        listener.onLikeToggled(position, isCollect)
    }

    /**
     * A tap on the like icon always reports false (un-like). After a bind, the icon is visible
     * only for beans already collected.
     */
    private fun onLikeClick(position : Int, view: View) {
        listener.onLikeToggled(position, false)
    }

    private fun onItemClick(position : Int, view: View) {
        listener.onItemClick(position)
    }

    /**
     * The loaded result is stored in composition. playAnimation force-unwraps it, so callers must
     * check it first, as onLongClick does.
     */
    private fun loadLikeAnimation() {
        LottieLoader.loadComposition(context,
            "anim_json/like.json",
            object : CompositionCallback<LottieComposition>() {
                override fun onError(e: Throwable) {
                }

                override fun onLoaded(a: LottieComposition) {
                    composition = a
                }
            })
    }


    /**
     * If the cell is not laid out, a rebind is requested instead. That rebind sets the image back
     * to VISIBLE, so the requested visibility is not kept for that cell.
     */
    fun setItemVisibility(recyclerView: RecyclerView, position: Int, visibility: Int) {
        val holder = recyclerView.findViewHolderForLayoutPosition(position)
        if (holder is SvgPlayViewHolder) {
            holder.image.visibility = visibility
        } else {
            notifyItemChanged(position)
        }
    }

    fun animateSelection(recyclerView: RecyclerView, position: Int, selected: Boolean) {
        val holder = recyclerView.findViewHolderForLayoutPosition(position)
        if (holder is SvgPlayViewHolder) {
            // Selecting grows the icon from scale 0 to 1 in 180 ms, and deselecting shrinks it
            // from 1 to 0. The icon is made visible for both directions. LikeAnimListener then
            // hides it at the end when selected is false.
            val scale = if (selected) 1f else 0f
            val scale2 = if (selected) 0f else 1f
            holder.likeView.setScaleX(scale2)
            holder.likeView.setScaleY(scale2)
            holder.likeView.setVisibility(View.VISIBLE)
            // setListener on the view's ViewPropertyAnimator replaces any listener left from an
            // earlier run on this icon.
            holder.likeView.animate().scaleX(scale).scaleY(scale)
                .setDuration(180)
                .setListener(LikeAnimListener(holder,selected))
                .start()
        } else {
            // The icon is not visible on screen, so the rebind shows the final state from
            // bean.isCollect without animating.
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return svgList.size
    }


    /**
     * Returns whatever LayoutBounds.getViewRect gives for the cell's image. Returns null when no
     * holder is laid out at that position.
     */
    fun getViewLocation(recyclerView: RecyclerView, position: Int): IntArray? {
        val holder = recyclerView.findViewHolderForLayoutPosition(position)
        if (holder is SvgPlayViewHolder) {
            return LayoutBounds.getViewRect(holder.image)
        }
        return null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = svgList[position]
        if (holder is SvgPlayViewHolder) {
            // Only a progress of exactly 1.0f hides the wave. Any other value, for example 0.4f,
            // is shown without animation, so a rebind does not replay the fill.
            if (bean.gameProgress == 1.0f) {
                holder.waveView.visibility = View.GONE
            } else {
                holder.waveView.visibility = View.VISIBLE
                holder.waveView.setProgressNoAnimation(bean.gameProgress)
            }
            // Each bind replaces this holder's listeners, so a recycled holder acts on its current
            // bean and position.
            holder.itemView.setOnLongClickListener { view -> onLongClick(bean, holder, position, view) }
            holder.likeView.setOnClickListener(View.OnClickListener { view -> onLikeClick(position, view) })
            holder.likeView.visibility = if (bean.isCollect) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener { view -> onItemClick(position, view) }
            // These resets undo any earlier setItemVisibility or other state left on a recycled
            // holder.
            holder.angleView.visibility = View.GONE
            holder.image.visibility = View.VISIBLE
            // The play image is preferred and the source image is the fallback. If both are empty,
            // no load starts and the image is cleared.
            val path = if (TextUtils.isEmpty(bean.playImgPath)) bean.srcImgPath else bean.playImgPath
            if (!TextUtils.isEmpty(path)) {
                ImageLoader.loadRounded(
                    context,
                    path,
                    holder.image,
                    R.anim.alpha_img_anim,
                    Dimens.instance.zeroSize
                )
            } else {
                holder.image.setImageDrawable(null)
            }
        }
    }

    /**
     * The view type i is ignored, and every cell uses the same layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return SvgPlayViewHolder(viewGroup)
    }

    
    
    /**
     * Inner so that playAnimation can read the adapter's composition and the init block can read
     * its context.
     */
    inner class SvgPlayViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(
            R.layout.item_svg_play,
            parent,
            false
        )
    ) {
        val image: AppCompatImageView = itemView.findViewById(R.id.native_ad_image)
        val angleView: AppCompatImageView = itemView.findViewById(R.id.iv_angle)
        val likeView: AppCompatImageView = itemView.findViewById(R.id.iv_like)
        val animView: MyLottieAnimationView = itemView.findViewById(R.id.la_anim)
        val waveView: WaveProgressView = itemView.findViewById(R.id.view_wave)

        init {
            ScaleTouchHelper.attachScaleTouch(itemView, 0.95f)
            // Example: with a width of 1080, edgeSpacing 30, gapSpacing 10 and spanCount 3, the
            // size is (1080 - 60 - 40) / 3 = 326. Each inner gap counts twice, and Int division
            // drops the remainder.
            val screenWidth = ScreenUtils.screenWidth()
            // square cells: screen width minus outer edges and the gaps between columns
            val itemSize = (screenWidth - PlayFragment.edgeSpacing * 2 - PlayFragment.gapSpacing * (PlayFragment.spanCount - 1) * 2) / PlayFragment.spanCount

            val params = itemView.layoutParams
            params.width = itemSize
            params.height = itemSize
            itemView.layoutParams = params
            waveView.setTextSize(ScreenUtils.spToPx(9f))
            waveView.setFrameColor(Color.WHITE)
            waveView.setWaveColor(ContextCompat.getColor(context, R.color.app_main_color))
            waveView.setTextColor(ContextCompat.getColor(context, R.color.color_8A0C0C))
        }

        /**
         * Plays the like animation over the cell and calls end when it finishes. If the view is
         * detached first, end is called from the detach listener instead, so the like is still
         * reported. Listeners are cleared up front so that a reused holder does not run a previous
         * cell's callbacks. composition must be non-null.
         */
        fun playAnimation(end: () -> Unit) {
            animView.visibility = View.VISIBLE
            animView.setComposition(composition!!)
            animView.removeAllAnimatorListeners()
            animView.setOnDetachedListener(null)
            animView.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    animView.visibility = View.GONE
                    end()
                    // Clearing the detach listener after a normal end keeps a later detach from
                    // calling end again.
                    animView.setOnDetachedListener(null)
                }
            })
            animView.setOnDetachedListener(object : DetachedListener {
                override fun onDetached(lottieAnimationView: LottieAnimationView) {
                    animView.visibility = View.GONE
                    end()
                    // Removing the animator listeners keeps the end listener from calling end a
                    // second time.
                    animView.removeAllAnimatorListeners()
                    animView.setOnDetachedListener(null)
                }
            })
            animView.playAnimation()
        }
    }
}
