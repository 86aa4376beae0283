/*
 * When the like icon's scale animation ends, the icon stays shown only if selected is true. The
 * holder is cast without a check, so it must be a SvgPlayAdapter.SvgPlayViewHolder.
 */
package app.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LikeAnimListener(private val holder: RecyclerView.ViewHolder, private val selected: Boolean): AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        (holder as SvgPlayAdapter.SvgPlayViewHolder).likeView.visibility = if (selected) View.VISIBLE else View.GONE
    }

}
