/*
 * A button with a toggleable checked state: setChecked adds the platform checked state to the
 * drawable state so state-list backgrounds can react, and switches the text to opaque white while
 * checked, restoring the colors captured at construction when unchecked.
 */
package com.ixtafen.feedback.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

public class CheckedButton extends androidx.appcompat.widget.AppCompatButton {

    private boolean checked = false;
    private static final int[] checkedState = new int[]{android.R.attr.state_checked};
    /**
     * Read right after super construction in each constructor, so it holds the colors that XML
     * attributes or the style set; setChecked(false) puts these back.
     */
    private ColorStateList defaultTextColors;

    public CheckedButton(@NonNull Context context) {
        super(context);
        defaultTextColors = getTextColors();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot so mergeDrawableStates has room to add the checked state.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if(checked) mergeDrawableStates(drawableState, checkedState);
        return drawableState;
    }

    public void setChecked(boolean checked) {
        // Setting the same value is a no-op, so no drawable refresh or color change runs.
        if(checked == this.checked) return;
        this.checked = checked;
        refreshDrawableState();
        if(checked) {
            setTextColor(0xFFFFFFFF);
        } else {
            setTextColor(defaultTextColors);
        }
    }

    public CheckedButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        defaultTextColors = getTextColors();
    }

    public CheckedButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultTextColors = getTextColors();
    }
}
