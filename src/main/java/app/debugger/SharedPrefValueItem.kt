/*
 * A debugger list row that shows one shared-preference entry and lets its value be edited in
 * place. Registrar adds each item to a shared "inner_value" group, creating that group on first
 * use, and does nothing while the debugger is off. bindView fills the key and value views and
 * hooks up the editor listener. A click on the row copies the shown text and toasts it. The IME
 * Done action parses the typed text into the type of the entry's default value and writes it back.
 */
package app.debugger

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.ixtafen.debugger.R
import com.ixtafen.debugger.item.ItemGroup
import com.ixtafen.debugger.item.TypedItem
import com.ixtafen.glibrary.common.R as CommonR
import com.ixtafen.shared_preferences.SharedPref
import org.json.JSONObject

class SharedPrefValueItem(private val target: SharedPref<*>) : TypedItem(null), TextView.OnEditorActionListener, View.OnClickListener {

    companion object Registrar {
        fun register(data: SharedPrefValueItem) {
            if (!DebuggerRegistry.isDebuggerEnabled) return
            var group = DebuggerRegistry.findItem("inner_value")
            if (group == null) {
                group = ItemGroup("内部参数状态")
                DebuggerRegistry.register("inner_value", group)
            }
            // The contains check stops a repeated register call from listing the same entry twice.
            if (!group.contains(data)) group.addItem(data)
        }
    }

    override val viewType: Int
        get() = CommonR.layout.debugger_item_sp_value

    override fun toJson(parent: JSONObject) {}

    override fun bindView(view: View) {
        view.setOnClickListener(this)
        // syncKey, when set, is shown in place of key.
        view.findViewById<TextView>(R.id.content).text = target.syncKey ?: target.key
        val tvValue = view.findViewById<EditText>(R.id.value)
        // A zero from onLoad() counts as not loaded, so the hint shows the default in place of a
        // value. Fault: StateValue has no onLoad result; PrefsState marks a loaded entry with flag 2.
        if (target.pool.hasFlag(2)) {
            tvValue.setText(target.value?.toString())
        } else {
            tvValue.setText(null)
            tvValue.setHint("未初始化(默认:${target.defaultValue})")
        }
        tvValue.setOnEditorActionListener(this)
    }



    override fun onClick(view: View?) {
        // Clicks on views whose tag is not this item are ignored, and bindView sets no tag.
        if (view == null || view.tag != this) return
        val tvValue = view.findViewById<EditText>(R.id.value)
        val text = tvValue.text.toString()
        Toast.makeText(view.context, text, Toast.LENGTH_LONG).show()
        val clipboard: ClipboardManager = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(null, text)
        clipboard.setPrimaryClip(clip)
    }

    override fun onEditorAction(view: TextView?, i: Int, event: KeyEvent?): Boolean {
        if (i == EditorInfo.IME_ACTION_DONE && view != null) {
            val text = view.text
            if (text != null) {
                val stri = text.toString()
                try {
                    // The default value's runtime type decides the parse. With an Int default,
                    // "42" becomes 42, while "4x" throws and the method returns false. With a
                    // default of any other type, the edit is dropped.
                    val v = when (target.defaultValue) {
                        is String -> stri
                        is Float -> stri.toFloat()
                        is Long -> stri.toLong()
                        is Boolean -> stri.toBoolean()
                        is Int -> stri.toInt()
                        else -> return false
                    }
                    @Suppress("UNCHECKED_CAST")
                    (target as SharedPref<Any?>).value = v
                } catch (e: Exception) {
                    // A failed parse or write leaves the field focused and reports the action as
                    // not handled.
                    return false
                }
                view.clearFocus()
                return true
            }
        }
        return false
    }

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(CommonR.layout.debugger_item_sp_value, parent, false)
    }
}
