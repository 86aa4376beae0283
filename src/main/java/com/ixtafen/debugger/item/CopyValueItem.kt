/*
 * A debug list row that shows a title and an optional value. Its item action shows a toast and
 * copies the value to the clipboard. Its click action opens a dialog titled with the content,
 * showing dialogMessage or else the value. toastTip and dialogMessage are kept so the JSON output
 * can record them.
 */
package com.ixtafen.debugger.item

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.debugger.DebugUtils
import org.json.JSONObject

class CopyValueItem(content: String, value: String?=null, toastTip:String?=null, dialogMessage:String?=null): SimpleDebugItem(
    content, value, false,
    action = CopyValueAction(toastTip, value),
    clickAction = ShowDialogAction(dialogMessage, value, content)
) {
    private val toastTip:String?
    private val dialogMessage:String?

    init {
        this.toastTip = toastTip
        this.dialogMessage = dialogMessage
    }

    /**
     * With neither toastTip nor dialogMessage, the output is the plain title-to-value pair.
     * Otherwise an object holding only the non-null keys goes under the title. For example, value
     * "1" with toastTip "ok" gives {"value":"1","toastTip":"ok"}.
     */
    override fun toJson(parent: JSONObject) {
        if (this.toastTip==null && dialogMessage==null) {
            super.toJson(parent)
        } else {
            val obj = JSONObject()
            if (value != null) obj.put("value", value)
            if (toastTip != null) obj.put("toastTip", toastTip)
            if (dialogMessage != null) obj.put("dialogMessage", dialogMessage)
            parent.put(title, obj)
        }
    }

    private class ShowDialogAction(
        private val dialogMessage: String?,
        private val value: String?,
        private val content: String
    ) : (Context) -> Unit {
        override fun invoke(context: Context) {
            // dialogMessage wins over value. When both are null no dialog opens, and the click
            // does nothing else because the click action replaces the default dialog.
            val msg = dialogMessage ?: value
            if (msg != null) {
                AlertDialog.Builder(context)
                    .setTitle(content)
                    .setMessage(msg)
                    .show()
            }
        }
    }

    private class CopyValueAction(
        private val toastTip: String?,
        private val value: String?
    ) : (View) -> Unit {
        override fun invoke(view: View) {
            // A null toastTip falls back to the built-in text. The toast is shown before the copy
            // call.
            Toast.makeText(view.context, toastTip ?: "值已复制", Toast.LENGTH_SHORT).show()
            DebugUtils.copyToClipboard(view.context, value)
        }
    }

}
