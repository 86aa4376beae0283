/*
 * A titled group of debugger items that is itself a read-only List of its children. Children are
 * added through addItem/addItemAt, which set them one level deeper than the group. The depth
 * setter in BaseItem then renumbers any nested subtree. Equality is by title, and it also accepts
 * a plain String, so containsItemNamed can find child groups by title. toJson nests each child's
 * output under the group's title. The group supplies its own DebuggerAdapter unless one is given.
 */
package com.ixtafen.debugger.item

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.debugger.ui.DebuggerAdapter
import org.json.JSONObject

class ItemGroup constructor(
        var title: String, expanded: Boolean = false,
        val isFixedExpanded: Boolean = false,
        adapter: RecyclerView.Adapter<*>? = null
) : BaseItem(null), List<BaseItem> {
    // Read-only from the outside; children are added through addItem/addItemAt, which also set their depth
    private val list = ArrayList<BaseItem>()

    /**
     * A String equal to the title also counts as equal, which lets containsItemNamed match by
     * name.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is String) other == title
        else (other is ItemGroup && title == other.title)
    }

    /**
     * A fixed-expanded group always starts expanded and ignores every later assignment.
     */
    var isExpanded = isFixedExpanded || expanded
        set(value) {
            if (!isFixedExpanded) field = value
        }
    val divider = DividerItem()
    val adapter = adapter ?: DebuggerAdapter(this)

    /**
     * Matches only children whose equals accepts a String, as ItemGroup does by title.
     */
    fun containsItemNamed(element: String): Boolean {
        forEach {
            if (it.equals(element)) return true
        }
        return false
    }

    fun <T : BaseItem> addItem(value: T): Boolean {
        // Setting depth before adding also recurses into the value's subtree if the value is a
        // group.
        value.depth = depth + 1
        return list.add(value)
    }

    fun <T : BaseItem> addItemAt(index: Int, value: T) {
        value.depth = depth + 1
        // An index outside 0..size makes ArrayList throw IndexOutOfBoundsException.
        list.add(index, value)
    }

    override val size: Int
        get() = list.size

    override fun contains(element: BaseItem): Boolean = list.contains(element)

    override fun containsAll(elements: Collection<BaseItem>): Boolean = list.containsAll(elements)

    override fun get(index: Int): BaseItem = list[index]

    override fun indexOf(element: BaseItem): Int = list.indexOf(element)

    override fun isEmpty(): Boolean = list.isEmpty()

    override fun iterator(): Iterator<BaseItem> = list.iterator()

    override fun lastIndexOf(element: BaseItem): Int = list.lastIndexOf(element)

    override fun listIterator(): ListIterator<BaseItem> = list.listIterator()

    override fun listIterator(index: Int): ListIterator<BaseItem> = list.listIterator(index)

    override fun subList(fromIndex: Int, toIndex: Int): List<BaseItem> = list.subList(fromIndex, toIndex)

    protected override fun bindView(view: View) {

    }

    /**
     * Children write into a fresh object stored under the title. A second group with the same
     * title in the same parent replaces the first entry.
     */
    override fun toJson(parent: JSONObject) {
        val json = JSONObject()
        forEach {
            it.toJson(json)
        }
        parent.put(title, json)
    }

    override fun createView(parent: ViewGroup): View {
        // Returns an empty placeholder View.
        return View(parent.context)
    }
}
