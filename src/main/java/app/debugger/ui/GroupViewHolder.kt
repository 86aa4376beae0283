/*
 * Header row for an ItemGroup that shows its title and expansion arrow; a click toggles expansion
 * by notifying the group's own adapter, and DebuggerAdapter maps that notification to parent
 * positions.
 */
package app.debugger.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixtafen.debugger.R
import com.ixtafen.debugger.item.ItemGroup

internal class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var group: ItemGroup? = null

    init {
        itemView.setOnClickListener(this)
    }

    fun bind(data: ItemGroup) {
        group = data
        // Left indent is paddingRight times depth plus one, so 16 at depth 1 gives 32.
        itemView.setPadding(itemView.paddingRight * (data.depth + 1), 0, itemView.paddingRight, 0)
        itemView.findViewById<TextView>(R.id.content).text = data.title
        itemView.findViewById<ImageView>(R.id.arrow).rotation = if (data.isExpanded) 0f else 270f
    }

    override fun onClick(view: View) {
        val group = group ?: return
        if (group.isFixedExpanded) return
        val adapter = group.adapter as? DebuggerAdapter
        adapter?.refreshItemCount()
        val count = group.adapter.itemCount + 1
        // Toggled before notifying so the parent recounts with the new state; count covers the
        // children plus the divider.
        group.isExpanded = !group.isExpanded
        if (group.isExpanded) {
            group.adapter.notifyItemRangeInserted(0, count)
        } else {
            group.adapter.notifyItemRangeRemoved(0, count)
        }
    }

}
