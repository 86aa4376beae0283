/*
 * A LinearLayout whose background may be a resource drawable tinted through a
 * ColorFilterStateDrawable. During construction the MultiLayout attributes resId and normalColor
 * are read and the color is applied through setBackgroundColor. Calling setBackgroundColor(id,
 * color) later replaces the resource id and re-colors. The backgroundDrawable field holds one
 * wrapper across calls: the first colored call builds it, and later calls add states.
 */
package com.zaldelia.lib.ui.view.multiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zaldelia.lib.ui.R;

import app.drawable.ColorFilterStateDrawable;

public class MultiLinearLayout extends LinearLayout {
    /**
     * Built lazily on the first color applied with a nonzero resource id, and reused afterwards
     * even if the id changes.
     */
    private ColorFilterStateDrawable backgroundDrawable;
    /**
     * The value 0 means no resource; colors then go straight to the superclass.
     */
    private int backgroundResId = 0;

    public MultiLinearLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    /**
     * A null set, as from the one-argument constructor, leaves the background untouched.
     * normalColor takes priority over a bare resId, which is applied without tint.
     */
    private void readAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.MultiLayout);
            if (obtainStyledAttributes.hasValue(R.styleable.MultiLayout_resId)) {
                this.backgroundResId = obtainStyledAttributes.getResourceId(R.styleable.MultiLayout_resId, 0);
            }
            if (obtainStyledAttributes.hasValue(R.styleable.MultiLayout_normalColor)) {
                // hasValue guarantees a stored color, so the -1 default is never returned.
                setBackgroundColor(obtainStyledAttributes.getColor(R.styleable.MultiLayout_normalColor, -1));
            } else {
                int i = this.backgroundResId;
                if (i != 0) {
                    setBackgroundResource(i);
                }
            }
            // The framework recycles TypedArray objects, so this one is released after reading.
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * The id is stored before coloring so the single-argument method picks it up; an id of 0 gives
     * a plain color background.
     */
    public void setBackgroundColor(int i, int i2) {
        this.backgroundResId = i;
        setBackgroundColor(i2);
    }

    @Override
    public void setBackgroundColor(int i) {
        if (this.backgroundResId != 0) {
            ColorFilterStateDrawable colorFilterStateDrawable = this.backgroundDrawable;
            if (colorFilterStateDrawable == null) {
                this.backgroundDrawable = new ColorFilterStateDrawable(getContext().getResources().getDrawable(this.backgroundResId));
                this.backgroundDrawable.setDefaultColor(i);
            } else {
                // When a wrapper exists, a new copy of the resource is loaded and added with this
                // color through addDefaultState.
                colorFilterStateDrawable.addDefaultState(getContext().getResources().getDrawable(this.backgroundResId), i);
            }
            // Applied every time so the wrapper is the visible background after each call.
            setBackground(this.backgroundDrawable);
            return;
        }
        super.setBackgroundColor(i);
    }

    public MultiLinearLayout(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(attributeSet);
    }

    public MultiLinearLayout(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        readAttributes(attributeSet);
    }
}
