/*
 * Base for rows in the debugger list. bindTo tags the view with its item, adds a long-click
 * listener only when an action exists, and then lets the subclass fill the view. A long click runs
 * the action only if the view's tag is still this item, so a recycled view does not fire another
 * item's action. Setting depth on a group cascades to its divider and children.
 */
package com.ixtafen.debugger.item

import android.view.View
import android.view.ViewGroup
import org.json.JSONException
import org.json.JSONObject

abstract class BaseItem(protected var action: ((View) -> Unit)?) : View.OnLongClickListener {
    protected abstract fun bindView(view: View)
    abstract fun createView(parent: ViewGroup): View
    @Throws(JSONException::class)
    abstract fun toJson(parent: JSONObject)
    /**
     * Recursive for nested groups: setting a group to depth 1 puts its divider at 1, its children
     * at 2 and their children at 3.
     */
    var depth: Int = 0
        set(value) {
            field = value
            if (this is ItemGroup) {
                divider.depth = value
                forEach {
                    it.depth = value + 1
                }
            }
        }

    fun bindTo(view: View) {
        view.tag = this
        if (action != null) view.setOnLongClickListener(this)
        bindView(view)
    }

    override fun onLongClick(v: View?): Boolean {
        // A recycled view may now be tagged with another item, and then the click is ignored.
        val action = if (v?.tag == this) action else null
        return if (action != null) {
            action(v!!)
            true
        } else false
    }
}
