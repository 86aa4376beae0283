/*
 * A plain View whose background can be a resource drawable tinted through a
 * ColorFilterStateDrawable. The constructors that read attributes take resId and normalColor from
 * MultiLayout and send the color through the overridden setBackgroundColor. The two-argument
 * overload replaces the resource id before coloring. A single cached backgroundDrawable is shared
 * across calls: the first colored call creates it and later calls add to it.
 */
package com.zaldelia.lib.ui.view.multiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zaldelia.lib.ui.R;

import app.drawable.ColorFilterStateDrawable;

public class MultiView extends View {
    /**
     * Created by the first color call made with a nonzero resource id, then reused for every later
     * one.
     */
    private ColorFilterStateDrawable backgroundDrawable;
    /**
     * At 0, color calls go unchanged to View.setBackgroundColor.
     */
    private int backgroundResId = 0;

    public MultiView(Context context) {
        super(context);
        readAttributes(null);
    }

    /**
     * Skipped when attributes are null. normalColor wins over resId; a resId alone is set as an
     * untinted background.
     */
    private void readAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.MultiLayout);
            if (obtainStyledAttributes.hasValue(R.styleable.MultiLayout_resId)) {
                this.backgroundResId = obtainStyledAttributes.getResourceId(R.styleable.MultiLayout_resId, 0);
            }
            if (obtainStyledAttributes.hasValue(R.styleable.MultiLayout_normalColor)) {
                // The -1 default never applies, because hasValue already confirmed a value.
                setBackgroundColor(obtainStyledAttributes.getColor(R.styleable.MultiLayout_normalColor, -1));
            } else {
                int i = this.backgroundResId;
                if (i != 0) {
                    setBackgroundResource(i);
                }
            }
            // The TypedArray comes from a framework pool and must be recycled once read.
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * The id is stored first so the following call tints that resource; an id of 0 yields a plain
     * color background.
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
                // An existing wrapper gets a newly loaded copy of the resource plus the color
                // through addDefaultState.
                colorFilterStateDrawable.addDefaultState(getContext().getResources().getDrawable(this.backgroundResId), i);
            }
            // Reassigned on every call so the wrapper remains the displayed background.
            setBackground(this.backgroundDrawable);
            return;
        }
        super.setBackgroundColor(i);
    }

    public MultiView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(attributeSet);
    }

    public MultiView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        readAttributes(attributeSet);
    }
}
