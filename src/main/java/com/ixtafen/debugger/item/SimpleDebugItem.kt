/*
 * A debug list row showing a title and an optional read-only value, written to JSON as a
 * title-to-value pair. A click runs the supplied clickAction if there is one. Otherwise it shows
 * the value in a dialog, first copying it to the clipboard when copyOnClick is set.
 */
package com.ixtafen.debugger.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.debugger.DebugUtils
import com.ixtafen.debugger.R
import org.json.JSONObject

open class SimpleDebugItem(
    title: String, value:String?=null, private val copyOnClick:Boolean=false, action: ((View) -> Unit)?=null,
    clickAction: ((Context) -> Unit)? = null
) : TypedItem(action), View.OnClickListener {

    val title:String

    var value:String?
        private set

    private var clickAction: ((Context)->Unit)?

    init {
        this.title = title
        this.value = value
        this.clickAction = clickAction
    }

    override fun equals(other: Any?): Boolean {
        return if (other is String) other==this.title
        else if (other is SimpleDebugItem) this.title==other.title
        else false
    }

    override fun toJson(parent: JSONObject) {
        parent.put(title, value)
    }

    override fun bindView(view: View) {
        view.setPadding(view.paddingRight*(depth+1), 0, view.paddingRight, 0)
        view.setOnClickListener(this)
        // Without a value the title is shown without a colon and the value field is cleared.
        if (value==null) {
            view.findViewById<TextView>(R.id.content).text = title
            view.findViewById<TextView>(R.id.value).text = ""
        } else {
            view.findViewById<TextView>(R.id.content).text = "$title:"
            view.findViewById<TextView>(R.id.value).text = value
        }
    }

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.debugger_item_simple, parent, false)
        return view
    }

    override val viewType: Int get() {
        return -3
    }

    override fun onClick(v: View?) {
        // Clicks are acted on only when the view's tag is this item.
        if (v == null || v.tag != this) return
        // A clickAction fully replaces the default dialog and copy.
        clickAction?.run {
            invoke(v.context)
            return
        }
        // With no value and no clickAction, a click does nothing.
        var content = value ?: return
        if (copyOnClick) {
            // The note is added only to the dialog text; the clipboard receives the bare value.
            content += "\n(值已复制)"
            DebugUtils.copyToClipboard(v.context, this.value)
        }
        AlertDialog.Builder(v.context)
            .setTitle(title)
            .setMessage(content)
            .show()
    }

}
