/*
 * When the like-icon scale animation ends, shows that icon if isOn is set and removes it from
 * layout otherwise.
 */
package app.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FadeAnimatorListener(private val holder: RecyclerView.ViewHolder, private val isOn: Boolean) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // The cast is unchecked, so any other holder type throws ClassCastException.
        val svgHolder = holder as SvgListAdapter.SvgViewHolder
        svgHolder.likeView.visibility = if (isOn) View.VISIBLE else View.GONE
    }
}
