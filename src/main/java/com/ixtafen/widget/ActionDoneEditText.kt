/*
 * Edit text that rewrites the keyboard action to Done for many action values and lets the Enter
 * key trigger the action.
 */
package com.ixtafen.widget

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText

class ActionDoneEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val result: InputConnection? = super.onCreateInputConnection(outAttrs)
        var imeOptions: Int = outAttrs.imeOptions
        // IME_ACTION_DONE is 6, so the test passes for any action that shares the bits of value 2
        // or 4: Next (5) becomes Done, while None (1) and unspecified (0) are kept.
        if (imeOptions and EditorInfo.IME_ACTION_DONE != 0) {
            imeOptions = imeOptions and EditorInfo.IME_MASK_ACTION.inv()
            outAttrs.imeOptions = imeOptions or EditorInfo.IME_ACTION_DONE
        }
        imeOptions = outAttrs.imeOptions
        // Clearing this flag lets the keyboard offer the action on Enter.
        if (imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0) {
            imeOptions = imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION.inv()
            outAttrs.imeOptions = imeOptions
        }
        return result
    }
}
