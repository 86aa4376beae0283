/*
 * Shows a labelled switch in the debugger and stores a Boolean through EditableDebugItem. Binding
 * sets the indent from depth and shows the current value without firing the change listener.
 * Tapping the row flips the switch. A switch change is handed to setValueWithContext, and the
 * switch is reset if the stored value did not follow. Text is parsed with Java's parseBoolean.
 */
package com.ixtafen.debugger.item

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.ixtafen.debugger.R

class BooleanItem(content: String,
                  value: Boolean,
                  storageKey: String? = null,
                  action: ((View) -> Unit)? = null,
                  onValueChanged: ((Context?, Boolean, Boolean) -> Boolean)? = null) :
        EditableDebugItem<Boolean>(content, value, ParseBooleanFunction, storageKey, action, onValueChanged),
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Matches an entry in TypedItem.viewTypes.
     */
    override val viewType: Int = -5

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.debugger_item_bool, parent, false)
    }

    @SuppressLint("SetTextI18n")
    override fun bindView(view: View) {
        // Left padding is the right padding times depth + 1, so right padding 10 at depth 2 gives
        // a left padding of 30.
        view.setPadding(view.paddingRight * (depth + 1), 0, view.paddingRight, 0)
        view.findViewById<TextView>(R.id.content).text = "$title:"
        view.setOnClickListener(this)
        view.findViewById<SwitchCompat>(R.id.value).apply {
            // The listener is removed first so that setting isChecked during binding does not
            // count as a user change.
            setOnCheckedChangeListener(null)
            isChecked = value
            setOnCheckedChangeListener(this@BooleanItem)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Skips the echo when the switch already matches the value, for example after the reset
        // below.
        if (isChecked == value) return
        val context = buttonView?.context ?: return
        setValueWithContext(context, isChecked)
        // If the change was refused, the value stays the same and the switch is set back. The
        // equality check above then stops that reset from recursing.
        if (value != isChecked) buttonView.isChecked = value
    }

    override fun onClick(v: View?) {
        // Only handles the view while it is still bound to this item.
        if (v?.tag != this) return
        val button = v!!.findViewById<SwitchCompat>(R.id.value)
        // Changing the switch goes through onCheckedChanged, so a tap follows the same path as a
        // direct toggle.
        button.isChecked = !value
    }

    private object ParseBooleanFunction : Function1<String, Boolean> {
        /**
         * Only "true", in any letter case, gives true. Every other string, including an empty one,
         * gives false.
         */
        override fun invoke(text: String): Boolean = java.lang.Boolean.parseBoolean(text)
    }
}
