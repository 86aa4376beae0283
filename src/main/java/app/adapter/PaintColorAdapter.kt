/*
 * Binds the palette as numbered GameItemView cells over Lottie overlays and keeps one selected
 * position. A click asks ColorSelectInterceptor first and stores the new position only when it
 * returns true. setSelectedAnimated and playDoneAnimation act on the visible holder and fall back
 * to a rebind when the cell has none. playDoneAnimation calls its end callback on each branch. The
 * completion composition loads asynchronously from init; until it arrives, binding leaves the
 * overlay untouched and done animations are skipped.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.storage.CompositionCallback
import app.storage.LottieLoader
import app.storage.ScreenUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.ixtafen.zaldelia.paint.bean.PaintColorBean
import com.ixtafen.zaldelia.paint.ui.activity.PaintGameActivity
import com.ixtafen.zaldelia.paint.ui.view.GameItemView
import com.magic.paint.pixel.art.color.by.number.R
import kotlin.math.min

class PaintColorAdapter(mContext: Context, private val paintColorList: List<PaintColorBean>, private val listener: ColorSelectInterceptor) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val context = mContext
    private var composition: LottieComposition? = null
    /**
     * -1 means none. It is changed by setSelectedPosition, by setSelectedAnimated when animated is
     * true, and by clicks the interceptor approves.
     */
    private var selectedPosition = -1

    init {
        loadAnimation()
    }

    private fun loadAnimation() {
        // LottieLoader caches by asset name itself, so the CacheStrategy argument (gone from Lottie) is dropped.
        LottieLoader.load(context, "anim_json/color_done.json",
            object : CompositionCallback<LottieComposition>() {
                override fun onLoaded(composition: LottieComposition) {
                    this@PaintColorAdapter.composition = composition
                }

                override fun onError(e: Throwable) {

                }
            })
    }

    fun setSelectedPosition(position: kotlin.Int) {
        selectedPosition = position
    }

    /**
     * With animated false the stored selection is kept and only the cell's view is updated. With
     * no holder, the cell is rebound from selectedPosition and end runs at once.
     */
    fun setSelectedAnimated(recyclerView: RecyclerView, position: kotlin.Int, animated: kotlin.Boolean, end: () -> Unit = {}) {
        if (animated){
            setSelectedPosition(position)
        }
        val itemView = recyclerView.findViewHolderForLayoutPosition(position)
        if (itemView is PaintColorViewHolder) {
            itemView.gameItemView.setSelectStateOnAnimation(animated)
            itemView.gameItemView.animateSelect(animated, end)
        } else {
            notifyItemChanged(position)
            end.invoke()
        }
    }

    override fun getItemCount(): kotlin.Int {
        return paintColorList.size
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: kotlin.Int) {
        if (baseHolder is PaintColorViewHolder) {
            val bean = paintColorList[position]
            val isDone = bean.isDone
            // Holders are recycled, so any running animation and leftover listeners, such as the
            // one added by playDoneAnimation, are cleared. Progress is pinned to the last frame
            // for done colours and to the first otherwise.
            composition?.let {
                // composition = it: Lottie's getter is nullable, its setter not, so Kotlin has no
                // writable property; the setter is called.
                baseHolder.animationView.setComposition(it)
                // break_()/public__2() were obfuscated Lottie names: cancelAnimation()/removeAllAnimatorListeners().
                baseHolder.animationView.cancelAnimation()
                baseHolder.animationView.removeAllAnimatorListeners()
                baseHolder.animationView.progress = if (isDone) 1.0f else 0.0f
            }
            baseHolder.gameItemView.setColor(isDone, bean.index.toString(), bean.changeColor)
            baseHolder.gameItemView.setSelectState(selectedPosition == position)

            // The interceptor can veto the change: only a true result moves selectedPosition, and
            // this listener redraws no cell itself.
            baseHolder.gameItemView.setOnClickListener {
                val oldPosition = selectedPosition
                if (listener.onSelectionRequested(position, oldPosition)) {
                    selectedPosition = position
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: kotlin.Int): RecyclerView.ViewHolder {
        return PaintColorViewHolder(parent)
    }

    interface ColorSelectInterceptor {
        fun onSelectionRequested(newPosition: kotlin.Int, oldPosition: kotlin.Int): Boolean
    }

    private inner class PaintColorViewHolder(viewGroup: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_list, viewGroup, false)) {
        val animationView: LottieAnimationView = itemView.findViewById(R.id.lav_item)
        val gameItemView: GameItemView = itemView.findViewById(R.id.game_item_view)

        init {
            val itemLP = gameItemView.layoutParams
            val padding = ScreenUtils.dp(5f)
            // The inner cell is the smaller of the navigator width and itemSize minus 5 dp. For
            // example, itemSize 196.4 truncates to 196, and minus 15 px of padding gives 181,
            // capped by the navigator width.
            val itemSize = min(PaintGameActivity.navigator.width().toFloat(), PaintColorAdapter.itemSize.toInt() - padding).toInt()
            itemLP.width = itemSize
            itemLP.height = itemSize
            gameItemView.layoutParams = itemLP
            val textLayoutParams = animationView.layoutParams
            textLayoutParams.width = itemSize
            textLayoutParams.height = itemSize
            animationView.layoutParams = textLayoutParams
            val itemViewLayoutParams = itemView.layoutParams
            // The outer item stays itemSize square, truncated to Int, which leaves the padding as
            // a gap around the inner cell.
            itemViewLayoutParams.width = PaintColorAdapter.itemSize.toInt()
            itemViewLayoutParams.height = PaintColorAdapter.itemSize.toInt()
            itemView.layoutParams = itemViewLayoutParams
        }
    }

    /**
     * Marks the cell done and plays the overlay. Every branch ends by calling end: after the
     * animation if the composition has loaded, at once if it has not, and on a posted rebind when
     * the cell has no holder.
     */
    fun playDoneAnimation(recyclerView: RecyclerView, position: kotlin.Int, end: () -> Unit) {
        val itemView = recyclerView.findViewHolderForLayoutPosition(position)
        if (itemView is PaintColorViewHolder) {
            itemView.gameItemView.setDone()
            val comp = composition
            if (comp != null) {
                itemView.animationView.setComposition(comp)
                itemView.animationView.cancelAnimation()
                itemView.animationView.removeAllAnimatorListeners()
                // Holds end until first use; both local functions share this var, so a second end
                // or cancel finds null and does nothing.
                var onEnd: (() -> Unit)? = end
                // end and cancel may both fire; the callback runs only once
                fun invokeAndClear() {
                    onEnd?.invoke()
                    onEnd = null
                }
                fun runDelayedEnd() {
                    // end runs 180 ms after the animator stops or is cancelled.
                    itemView.animationView.postDelayed({
                        invokeAndClear()
                    }, 180)
                }

                // Listeners were removed just above, so only this one reacts to this playback.
                itemView.animationView.addAnimatorListener(AnimationEndListener {
                    runDelayedEnd()
                })
                // import_() was the obfuscated Lottie name of playAnimation().
                itemView.animationView.playAnimation()
            } else {
                end.invoke()
            }
        } else {
            // Posted, so the rebind and end both run after this call returns, never during it.
            recyclerView.post {
                notifyItemChanged(position)
                end.invoke()
            }
        }
    }

    companion object {
        /**
         * 5.5 items per screen width on phones and 7.5 on tablets, e.g. a 1080 px phone gives
         * itemSize 1080 / 5.5 ≈ 196.4.
         */
        private val baseSize = if (ScreenUtils.isTablet()) 7.5f else 5.5f
        val itemSize = ScreenUtils.screenWidth() / baseSize
    }
}
