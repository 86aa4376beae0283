/*
 * Binds a grid of fill colours, each a numbered GameItemView cell with a Lottie overlay, and keeps
 * one selected position. Clicking an unfinished cell records it as selected and reports the new
 * and old positions to OnFillSelectListener; finished cells take no clicks. setItemSelected
 * updates a visible holder in place, else asks for a rebind. markItemDone updates only a visible
 * holder. The completion animation loads once, from init, and plays only after it has arrived.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.storage.CompositionCallback
import app.storage.LottieLoader
import app.storage.ScreenUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.ixtafen.zaldelia.paint.bean.FillColorBean
import com.ixtafen.zaldelia.paint.ui.view.GameItemView
import com.magic.paint.pixel.art.color.by.number.R

class FillColorAdapter2(mContext: Context, private val mFillList: List<FillColorBean>, private val mListener: OnFillSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means nothing selected. It is changed by clicks and by setItemSelected(..., true);
     * setItemSelected(..., false) leaves it as it is.
     */
    private var selectedPosition = -1
    private val context = mContext
    private var composition: LottieComposition? = null

    init {
        loadAnimation()
    }

    private fun loadAnimation() {
        // The composition arrives asynchronously. Until it arrives, and after a load error,
        // composition stays null and markItemDone skips the animation.
        // LottieLoader caches by asset name itself, so the CacheStrategy argument (gone from Lottie) is dropped.
        LottieLoader.load(context, "anim_json/color_done.json",
            object : CompositionCallback<LottieComposition>() {
                override fun onLoaded(composition: LottieComposition) {
                    this@FillColorAdapter2.composition = composition
                }

                override fun onError(e: Throwable) {

                }
            })
    }

    /**
     * A visible holder is updated directly. If the position has no holder, a rebind is requested,
     * and onBindViewHolder then derives the state from selectedPosition alone.
     */
    fun setItemSelected(recyclerView: RecyclerView, position: kotlin.Int, isSelected: kotlin.Boolean) {
        if (isSelected){
            selectedPosition = position
        }
        val itemView = recyclerView.findViewHolderForLayoutPosition(position)
        if (itemView is FillColorViewHolder) {
            itemView.gameItemView.setSelectState(isSelected)
        } else {
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): kotlin.Int {
        return mFillList.size
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: kotlin.Int) {
        if (baseHolder is FillColorViewHolder) {
            val bean = mFillList[position]
            // A colour counts as done when indexColorCount equals fillSum; done cells show the
            // overlay and lose their click listener.
            val isDone = bean.indexColorCount == bean.fillSum
            baseHolder.animationView.visibility = if (isDone) View.VISIBLE else View.GONE
            // Labels count from 1, so position 0 shows "1".
            baseHolder.gameItemView.setColor(isDone, (position + 1).toString(), bean.fillColor)
            baseHolder.gameItemView.setSelectState(selectedPosition == position)
            if (isDone) {
                baseHolder.gameItemView.setOnClickListener(null)
            } else {
                // No cell is redrawn here; the change is only stored and passed to mListener with
                // the previous position, which is -1 on the first pick.
                baseHolder.gameItemView.setOnClickListener{
                    val oldPosition = selectedPosition
                    selectedPosition = position
                    mListener.onSelectionChanged(position, oldPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: kotlin.Int): RecyclerView.ViewHolder {
        return FillColorViewHolder(parent)
    }

    /**
     * The cell and its overlay both take itemWidth, so every column has the same width.
     */
    private inner class FillColorViewHolder(viewGroup: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_list, viewGroup, false)) {
        val animationView: LottieAnimationView = itemView.findViewById(R.id.lav_item)
        val gameItemView: GameItemView = itemView.findViewById(R.id.game_item_view)

        init {
            val textLayoutParams = gameItemView.layoutParams
            textLayoutParams.width = itemWidth
            gameItemView.layoutParams = textLayoutParams

            val animationLayoutParams = animationView.layoutParams
            animationLayoutParams.width = itemWidth
            animationView.layoutParams = animationLayoutParams
        }
    }

    /**
     * Works only on a visible holder, with no rebind fallback. Without a loaded composition the
     * cell is still set done but keeps its click listener until it is bound again.
     */
    fun markItemDone(recyclerView: RecyclerView, position: kotlin.Int) {
        val itemView = recyclerView.findViewHolderForLayoutPosition(position)
        if (itemView is FillColorViewHolder) {
            itemView.gameItemView.setDone()
            val comp = composition
            if (comp != null) {
                itemView.gameItemView.setOnClickListener(null)
                itemView.animationView.visibility = View.VISIBLE
                // composition = comp: Lottie's getter is nullable, its setter not, so Kotlin has no
                // writable property; the setter is called.
                itemView.animationView.setComposition(comp)
                // import_() was the obfuscated Lottie name of playAnimation().
                itemView.animationView.playAnimation()
            }
        }
    }

    interface OnFillSelectListener {
        fun onSelectionChanged(newPosition: kotlin.Int, oldPosition: kotlin.Int)
    }

    companion object {
        /**
         * 6 columns on phones, 8 on tablets, e.g. a 1080 px wide phone gives itemWidth 1080 / 6 =
         * 180.
         */
        private val columnCount = if (ScreenUtils.isTablet()) 8 else 6
        val itemWidth = ScreenUtils.screenWidth() / columnCount
    }
}
