/*
 * Shows a list of fill-color options backed by IntPair items, with exactly one row highlighted as
 * selected. The highlight is driven by selectedPosition: each bind compares its own position
 * against it to pick white or black text and icon background and the red or default row
 * background. setSelectedPosition rebinds only the old and the new rows. Row labels come from
 * bean.second, used as a string resource id.
 */
package app.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.animation.Listener
import app.base.BaseListAdapter
import app.base.BaseViewHolder
import app.settings.IntPair
import com.zaldelia.lib.ui.view.multiview.MultiAppCompatImageView
import com.magic.paint.pixel.art.color.by.number.R

class FillColorAdapter(
    context: Context,
    list: List<IntPair>,
    listener: Listener<IntPair>
) :
    BaseListAdapter<IntPair>(context, list, listener) {
    /**
     * Starts at 0, so the first row is highlighted before any call to setSelectedPosition.
     */
    private var selectedPosition = 0

    protected override fun hasMusicIcon(): Boolean {
        return true
    }

    override fun onBindItem(mHolder: RecyclerView.ViewHolder, bean: IntPair?, position: Int) {
        bindFillColorItem(mHolder, bean!!, position)
    }

    fun bindFillColorItem(viewHolder: RecyclerView.ViewHolder, bean: IntPair, position: Int) {
        if (viewHolder is FillColorViewHolder) {
            // Only the row at position 0 ever shows the music icon, whichever row is selected.
            viewHolder.musicIconView.visibility = if (position == 0) View.VISIBLE else View.GONE
            viewHolder.musicIconView.setBackgroundColor(
                if (selectedPosition == position) Color.WHITE else Color.BLACK
            )
            viewHolder.textView.setTextColor(if (selectedPosition == position) Color.WHITE else Color.BLACK)
            viewHolder.textView.setText(context.getString(bean.second))
            viewHolder.rootView.setBackgroundResource(if (selectedPosition == position) R.drawable.bg_red_btn else R.drawable.bg_fill_color_item_default)
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FillColorViewHolder(context, parent)
    }

    /**
     * Notifies the old position before overwriting it and the new one after, so both rows rebind;
     * for example moving from 2 to 5 refreshes rows 2 and 5. Passing the current value does
     * nothing.
     */
    fun setSelectedPosition(position: Int) {
        if (selectedPosition != position) {
            notifyItemChanged(selectedPosition)
            selectedPosition = position
            notifyItemChanged(selectedPosition)
        }
    }

    class FillColorViewHolder(context: Context, parent: ViewGroup) :
        BaseViewHolder(context, parent, R.layout.item_fill_color_music) {
        val rootView: View = itemView.findViewById(R.id.rl_root)
        val textView: AppCompatTextView = itemView.findViewById(R.id.tv)
        val musicIconView: MultiAppCompatImageView = itemView.findViewById(R.id.iv_mul)
    }
}
