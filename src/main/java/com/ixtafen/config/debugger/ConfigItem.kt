/*
 * Backs one debugger row for a config key and its value. bindView shows the key's display name
 * from ConfigDebugger.debugValues and the value labelled by its source. onClick shows full details
 * in a dialog and copies the value to the clipboard. The action set in init writes an edited value
 * into DebuggerRegistry.pool while ConfigDebugger.switchItem is on. toJson exports the same name,
 * value and description data.
 */
package com.ixtafen.config.debugger

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.ixtafen.analytics.config.R
import com.ixtafen.config.EwConfigSDK.ValueSource
import com.ixtafen.debugger.item.TypedItem

import app.config.value.ConfigValueBase
import app.debugger.DebuggerRegistry


import org.json.JSONObject

internal class ConfigItem(val key: String, var value: ConfigValueBase) : TypedItem(null), View.OnClickListener {
    override val viewType: Int get() = 1
    init {
        // A null switch item counts as off, so only the warning message is shown.
        action = {
            val context = it.context
            if (ConfigDebugger.switchItem?.value == true) {
                val view = LayoutInflater.from(context).inflate(R.layout.debugger_conifg_edit_dialog, null) as EditText
                view.setText(value.string)
                val source = value.string
                AlertDialog.Builder(context)
                        .setTitle("修改在线参数值-重启后生效")
                        .setView(view)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("修改") { di, i ->
                            val sValue = view.text.toString().trim()
                            // The trimmed input is compared with the untrimmed original, so an
                            // original " 5" resubmitted as "5" still counts as a change. For key
                            // "ad_cap" the new value is stored under "config_ad_cap".
                            if (sValue != source) {
                                DebuggerRegistry.pool.setValue("config_$key", sValue)
                            }
                        }.show()
            } else {
                AlertDialog.Builder(context)
                        .setMessage("需先开启\"修改在线参数\"方可修改")
                        .show()
            }
        }

    }

    override fun equals(other: Any?): Boolean {
        // A bare String equal to the key also matches this item, so an item can be matched by its
        // key alone.
        return if (other is String) key == other else  other is ConfigItem && key == other.key
    }

    override fun toJson(parent: JSONObject) {
        val desc = ConfigDebugger.debugValues[key]
        // With a description the key maps to an object holding name, value and desc; otherwise it
        // maps straight to the value string.
        if (desc != null) {
            val it = JSONObject()
            it.put("name", desc.name)
            it.put("value", value.string)
            it.put("desc", desc.desc)
            parent.put(key, it)
        } else parent.put(key, value.string)
    }

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.debugger_item_config, parent, false)
    }

    override fun bindView(view: View) {
        // Right padding is the indent step: right padding 16 at depth 1 gives left padding 32,
        // with top and bottom set to zero.
        view.setPadding(view.paddingRight * (depth + 1), 0, view.paddingRight, 0)
        view.setOnClickListener(this)
        view.setOnLongClickListener(this)
        view.findViewById<TextView>(R.id.content).text = StringBuilder().apply {
            val desc = ConfigDebugger.debugValues[key]
            // Falls back to the quoted key when no description is registered.
            append(desc?.name ?: "\"$key\"")
            append(':')
        }.toString()
        // STATIC_FOR_USE, CONDITION and the FORCE_ sources all fall to the catch-all label.
        val status = when (value.source) {
            ValueSource.STATIC -> "(默认值)"
            ValueSource.LOCAL_CONFIG -> "(本地配置)"
            ValueSource.LOCAL_SAVED -> "(上次值)"
            ValueSource.REMOTE -> "(服务端值)"
            else -> "(限定值)"
        }
        view.findViewById<TextView>(R.id.value).text = "${value.string}$status"
    }

    override fun onClick(view: View?) {
        // Clicks from a view that is not tagged with this item are ignored.
        if (view == null || view.tag != this) {
            return
        }
        val dialog = AlertDialog.Builder(view.context)
        StringBuilder().apply {
            append("key：\t").append(key).append('\n')
            append("值：\t").append(value.string).append('\n')
            // This when has no else branch and is used as a value, so it must list every
            // ValueSource constant to compile.
            append("值来源：\t").append(when (value.source) {
                ValueSource.STATIC -> "应用内默认值"
                ValueSource.LOCAL_CONFIG -> "本地配置值"
                ValueSource.LOCAL_SAVED -> "上次使用值"
                ValueSource.REMOTE -> "服务器返回值"

                ValueSource.STATIC_FOR_USE -> "应用内默认使用值"
                ValueSource.CONDITION -> "服务器条件匹配"
                ValueSource.FORCE_APP -> "应用内限定值"
                ValueSource.FORCE_REMOTE -> "服务器限定值"
                ValueSource.FORCE_ADB -> "ADB限定值"
                ValueSource.FORCE_DEBUG -> "调试限定值"
            }).append('\n')
            val desc = ConfigDebugger.debugValues[key]
            // The title needs a registered description; the description line also needs that
            // description's desc to be non-null.
            if (desc != null) {
                dialog.setTitle(desc.name)
                if (desc.desc != null) {
                    append("说明：\t").append(desc.desc).append('\n')
                }
            }
            append("(值已复制到粘贴板)")
            dialog.setMessage(toString())
        }
        dialog.show()
        (view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText(null, value.toString()))
    }
}
