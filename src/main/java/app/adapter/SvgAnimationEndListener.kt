/*
 * On the end of a like-icon scale animation, shows the icon if collecting and hides it otherwise;
 * the holder must be a SvgAdapter.SvgViewHolder.
 */
package app.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SvgAnimationEndListener(
    private val holder: RecyclerView.ViewHolder,
    private val collect: Boolean
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        (holder as SvgAdapter.SvgViewHolder).likeView.setVisibility(if (collect) View.VISIBLE else View.GONE)
    }
}
