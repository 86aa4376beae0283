/*
 * Flattens a list of items into one RecyclerView list. Each ItemGroup shows as a header row and,
 * while expanded, as its own adapter's rows followed by a divider row. Every position lookup walks
 * the items from the start with a running index, so itemCount, getItemViewType and
 * onBindViewHolder must agree on that row layout. The non-negative view types this adapter returns
 * are indexes into viewTypeList, which onCreateViewHolder reads back to create the holder through
 * the right item or child adapter. Changes in a child adapter reach this adapter through
 * GroupDataObserver, which shifts them by the group's recorded header position.
 */
package app.debugger.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixtafen.debugger.R
import com.ixtafen.debugger.item.BaseItem
import com.ixtafen.debugger.item.ItemGroup
import com.ixtafen.debugger.item.TypedItem

internal class DebuggerAdapter(
    list: Collection<BaseItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = list
    /**
     * Flat position of each group's header, recorded whenever getItemViewType walks past it;
     * GroupDataObserver offsets child changes by it.
     */
    private val groupPositions = HashMap<BaseItem, Int>(list.size)
    /**
     * Per item, maps the item's own view type to the viewTypeList index handed out for it; for
     * groups the key is the child adapter's view type, for other non-typed items it is always 0.
     */
    private var childViewTypeIndexes = HashMap<BaseItem, HashMap<Int, Int>>()
    /**
     * Each entry keeps the item and the view type needed to recreate its holder.
     */
    private val viewTypeList = ArrayList<Pair<BaseItem, Int>>()
    /**
     * Shared by all TypedItems, so TypedItems with the same viewType get one view type and can
     * recycle each other's holders.
     */
    private var dividerViewTypeIndexes = HashMap<Int, Int>(0)

    /**
     * Cached row count, recomputed by refreshItemCount instead of on every call.
     */
    private var itemCount = 0

    init {
        // Registered on this adapter itself, so every full change, insert or remove notification
        // recomputes the cached count.
        this.registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {

            override fun onChanged() {
                this@DebuggerAdapter.refreshItemCount()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                this@DebuggerAdapter.refreshItemCount()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                this@DebuggerAdapter.refreshItemCount()
            }

        })
        refreshItemCount()
    }

    override fun getItemCount() = itemCount

    override fun getItemViewType(position: Int): Int {
        var index = position
        // Example: items [A, G expanded with 2 children, B] give rows A, G header, two children,
        // divider, B; for position 3, A leaves index 2, G's header is recorded at 1, and index 1
        // selects G's second child.
        items.forEach { d ->
            if (d is ItemGroup) {
                // A group's observer is registered only once, on the first lookup that reaches it.
                if (groupPositions[d] == null) {
                    d.adapter.registerAdapterDataObserver(GroupDataObserver(d))
                }
                // index is what remains after the rows before this group, so position - index is
                // the header's flat position.
                groupPositions[d] = position - index
                // group header
                if (index == 0) return -1
                index -= 1
                // A collapsed group takes only its header row and skips the shared decrement at
                // the end of the loop, which for an expanded group consumes the divider.
                if (d.isExpanded) {
                    val adapter = d.adapter
                    val itemCount = adapter.itemCount
                    if (index < itemCount) {
                        val viewType = adapter.getItemViewType(index)
                        // Types in TypedItem.viewTypes coming from a nested DebuggerAdapter pass
                        // through unchanged; any other child type is remapped to a viewTypeList
                        // index so it cannot clash with this adapter's own types.
                        return if (adapter is DebuggerAdapter && viewType in TypedItem.viewTypes) {
                            viewType
                        } else {
                            var map = childViewTypeIndexes[d]
                            if (map == null) {
                                map = HashMap()
                                childViewTypeIndexes[d] = map
                            }
                            var indexMark = map[viewType]
                            if (indexMark == null) {
                                indexMark = viewTypeList.size
                                map[viewType] = indexMark
                                viewTypeList.add(d to viewType)
                            }
                            indexMark
                        }
                    } else {
                        index -= itemCount
                        // divider below an expanded group
                        if (index == 0) return -2
                    }
                } else return@forEach
            } else {
                if (index == 0) {
                    val map: HashMap<Int, Int>
                    val viewType = if (d is TypedItem) {
                        map = dividerViewTypeIndexes
                        d.viewType
                    } else {
                        // Each non-typed item gets its own map with key 0, so each such item gets
                        // a distinct view type.
                        map = childViewTypeIndexes[d]
                            ?: HashMap<Int, Int>().also { map ->
                                childViewTypeIndexes[d] = map
                            }
                        0
                    }
                    var indexMark = map[viewType]
                    if (indexMark == null) {
                        indexMark = viewTypeList.size
                        map[viewType] = indexMark
                        viewTypeList.add(d to viewType)
                    }
                    return indexMark
                }
            }
            index -= 1
        }
        // Reached only for a position beyond all rows.
        return 0
    }

    /**
     * Each item counts one row, and an expanded group adds its child rows plus a divider; nested
     * DebuggerAdapters are refreshed first so their counts are current. For the example above this
     * gives 3 + (2 + 1) = 6.
     */
    fun refreshItemCount() {
        var count = items.size
        items.forEach { item ->
            if (item !is ItemGroup || !item.isExpanded) return@forEach
            val adapter = item.adapter as? DebuggerAdapter
            adapter?.refreshItemCount()
            val adapterCount = item.adapter.itemCount
            count += adapterCount + 1
        }
        itemCount = count
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var index = position
        items.forEach { d ->
            if (d is ItemGroup) {
                if (index == 0) {
                    if (holder is GroupViewHolder)
                        holder.bind(d)
                    return
                }
                index -= 1
                if (d.isExpanded) {
                    val adapterCount = d.adapter.itemCount
                    if (index < adapterCount) {
                        @Suppress("UNCHECKED_CAST")
                        (d.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, index)
                        return
                    }
                    index -= adapterCount
                    if (index == 0) {
                        d.divider.bindTo(holder.itemView)
                        return
                    }
                } else return@forEach
            } else {
                if (index == 0) {
                    d.bindTo(holder.itemView)
                    return
                }
            }
            index -= 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Fixed negative types inflate built-in layouts, and only the header gets a
        // GroupViewHolder.
        when (viewType) {
            -5 -> { // bool item
                val view = LayoutInflater.from(parent.context).inflate(R.layout.debugger_item_bool, parent, false)
                return SimpleViewHolder(view)
            }
            -4 -> { // value item
                val view = LayoutInflater.from(parent.context).inflate(R.layout.debugger_item_value, parent, false)
                return SimpleViewHolder(view)
            }
            -3 -> { // simple item
                val view = LayoutInflater.from(parent.context).inflate(R.layout.debugger_item_simple, parent, false)
                return SimpleViewHolder(view)
            }
            -2 -> { // divider
                val view = LayoutInflater.from(parent.context).inflate(R.layout.debugger_divider_line, parent, false)
                return SimpleViewHolder(view)
            }
            -1 -> { // group header
                val view = LayoutInflater.from(parent.context).inflate(R.layout.debugger_item_group, parent, false)
                return GroupViewHolder(view)
            }
        }
        // Non-negative types index viewTypeList: a group entry asks its child adapter for a holder
        // with the child's original view type, and any other entry lets the item create its own
        // view.
        if (viewType in viewTypeList.indices) {
            val item = viewTypeList[viewType]
            if (item.first is ItemGroup) {
                return (item.first as ItemGroup).adapter.onCreateViewHolder(parent, item.second)
            }
            return SimpleViewHolder((item.first as BaseItem).createView(parent))
        }
        // Unknown types get an empty placeholder view.
        return SimpleViewHolder(View(parent.context))
    }

    /**
     * Adds the group's header position plus one for the header row to each child position;
     * notifications that arrive before getItemViewType has recorded that position are dropped.
     */
    inner class GroupDataObserver(private val group: ItemGroup) : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            this@DebuggerAdapter.notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            val position = groupPositions[group] ?: return
            // Example: a header at 1 and a child change at 0 become a change at position 2.
            this@DebuggerAdapter.notifyItemRangeChanged(position + positionStart + 1, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            val position = groupPositions[group] ?: return
            this@DebuggerAdapter.notifyItemRangeChanged(position + positionStart + 1, itemCount, payload)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            val position = groupPositions[group] ?: return
            // The header row is also marked changed so that it rebinds, such as its arrow after a
            // toggle.
            this@DebuggerAdapter.notifyItemChanged(position)
            this@DebuggerAdapter.notifyItemRangeInserted(position + positionStart + 1, itemCount)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            val position = groupPositions[group] ?: return
            this@DebuggerAdapter.notifyItemChanged(position)
            this@DebuggerAdapter.notifyItemRangeRemoved(position + positionStart + 1, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            val position = groupPositions[group] ?: return
            // A moved range is replayed as one single-item move per item at the shifted positions.
            repeat(itemCount) { index ->
                this@DebuggerAdapter.notifyItemMoved(position + fromPosition + 1 + index, position + toPosition + 1 + index)
            }
        }

    }

}
