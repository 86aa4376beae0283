/*
 * Draws a divider line indented by depth and adds nothing to JSON export.
 */
package com.ixtafen.debugger.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixtafen.debugger.R
import org.json.JSONObject

class DividerItem : TypedItem(null) {
    override val viewType: Int = -2
    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.debugger_divider_line, parent, false)
    }

    override fun bindView(view: View) {
        // Each depth level indents 16dp. Depth 2 at density 2.0 gives 64 pixels.
        val dp = (depth * 16 * view.resources.displayMetrics.density).toInt()
        view.setPadding(dp, 0, 0, 0)
    }

    override fun toJson(parent: JSONObject) {}
}
