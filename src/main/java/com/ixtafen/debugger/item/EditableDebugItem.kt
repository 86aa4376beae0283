/*
 * A debug list row whose typed value is edited in an EditText and can be kept in
 * DebuggerRegistry.pool under storageKey. Construction loads any stored value that differs from
 * the initial one. Pressing Done parses the text with valueParser and passes it through
 * onValueChanged, which may substitute another value. The result is stored and written back into
 * the field. Both setters share the same rules: equal values are ignored, and a non-null hook
 * result replaces the new value.
 */
package com.ixtafen.debugger.item

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import app.debugger.DebuggerRegistry
import com.ixtafen.debugger.R
import org.json.JSONObject

abstract class EditableDebugItem<T>(
    title: String,
    value:T,
    private val valueParser: (String)->T,
    private val storageKey: String? = null,
    action: ((View) -> Unit)? = null,
    private val onValueChanged: ((Context?, newValue:T, lastValue:T) -> T?)? = null
) : TypedItem(action), OnEditorActionListener {

    val title:String

    var value:T
        private set

    init {
        this.title = title
        this.value = value
        // Restore a stored value for this key when it differs from the initial one
        if (storageKey != null) {
            val pool = DebuggerRegistry.pool
            val entry = pool.getValue(storageKey, true)
            entry.getRawValue()?.let {
                if (it!=value) {
                    // The stored entry is read as the type of the initial value. Other types,
                    // including a null initial value, go through valueParser on entry.getString(). A null
                    // result keeps the initial value.
                    val usb = when (value) {
                        is Boolean -> entry.getBoolean()
                        is Int -> entry.getInteger()
                        is Long -> entry.getLong()
                        is Float -> entry.getFloat()
                        is Double -> entry.getDouble()
                        is String -> entry.getString()
                        else -> entry.getString()?.let { valueParser(it) }
                    }
                    // setValue runs onValueChanged with a null context and writes the result back
                    // to the pool.
                    if (usb != null) {
                        @Suppress("UNCHECKED_CAST")
                        setValue(usb as T)
                    }
                }
            }
        }
    }

    /**
     * The hook receives the new and the previous value, and a null return keeps newValue. For
     * example, a hook that returns 10 for input 50 stores 10. When storageKey is set, a null value
     * throws at the !! before reaching the pool.
     */
    fun setValueWithContext(context: Context, newValue: T) {
        if (newValue==value) return

        val v = onValueChanged?.invoke(context, newValue, value) ?: newValue

        this.value = v

        if (storageKey != null) {
            val pool = DebuggerRegistry.pool
            pool.setValue(storageKey, value!!)
        }
    }

    /**
     * This matches setValueWithContext except that onValueChanged receives a null Context, as it
     * does during construction.
     */
    fun setValue(newValue: T) {
        if (newValue==value) return

        val v = onValueChanged?.invoke(null, newValue, value) ?: newValue

        this.value = v

        if (storageKey != null) {
            val pool = DebuggerRegistry.pool
            pool.setValue(storageKey, value!!)
        }
    }

    /**
     * Identity is the title alone, and a plain String equal to the title also counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is String) other==this.title
        else if (other is EditableDebugItem<*>) this.title==other.title
        else false
    }

    override fun toJson(parent: JSONObject) {
        parent.put(title, value)
    }

    override fun bindView(view: View) {
        // Left padding grows with depth, using the right padding as the unit: paddingRight 16 at
        // depth 2 gives a left padding of 48.
        view.setPadding(view.paddingRight*(depth+1), 0, view.paddingRight, 0)
        view.findViewById<TextView>(R.id.content).text = "$title:"
        view.findViewById<EditText>(R.id.value).run {
            setText(value.toString())
            setOnEditorActionListener(this@EditableDebugItem)
        }
    }

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.debugger_item_value, parent, false)
        return view
    }

    /**
     * -4 keeps this layout apart from SimpleDebugItem's -3.
     */
    override val viewType: Int get() {
        return -4
    }

    /**
     * Only the Done action on a non-null view is handled. An exception from valueParser propagates
     * out of this listener.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId==EditorInfo.IME_ACTION_DONE && v != null) {
            v.text?.toString()?.let {
                v.clearFocus()
                setValueWithContext(v.context, valueParser(it))
                // The field is refreshed from value so a replacement chosen by onValueChanged is
                // what the user sees. Returning true consumes the action.
                v.text = value.toString()
                return true
            }
        }
        return false
    }

}
