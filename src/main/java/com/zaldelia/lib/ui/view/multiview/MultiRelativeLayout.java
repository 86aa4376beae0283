/*
 * A RelativeLayout that supports a tinted resource background through ColorFilterStateDrawable.
 * Constructors given attributes read resId and normalColor, store the id, then apply the color
 * through the overridden setBackgroundColor. A second setBackgroundColor overload sets a new
 * resource id before coloring. The backgroundDrawable field keeps one wrapper across all calls:
 * created on first use, then extended with addDefaultState.
 */
package com.zaldelia.lib.ui.view.multiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zaldelia.lib.ui.R;

import app.drawable.ColorFilterStateDrawable;

public class MultiRelativeLayout extends RelativeLayout {
    /**
     * Stays null until a color is set while backgroundResId is nonzero, and is reused by every
     * later colored call.
     */
    private ColorFilterStateDrawable backgroundDrawable;
    /**
     * While this stays 0, color calls produce the platform's plain color background.
     */
    private int backgroundResId = 0;

    public MultiRelativeLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    /**
     * Returns at once for a null attribute set. With normalColor present the color path is taken;
     * with only resId the drawable is set untinted.
     */
    private void readAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.MultiLayout);
            if (obtainStyledAttributes.hasValue(R.styleable.MultiLayout_resId)) {
                this.backgroundResId = obtainStyledAttributes.getResourceId(R.styleable.MultiLayout_resId, 0);
            }
            if (obtainStyledAttributes.hasValue(R.styleable.MultiLayout_normalColor)) {
                // The -1 default is unreachable, since hasValue was checked.
                setBackgroundColor(obtainStyledAttributes.getColor(R.styleable.MultiLayout_normalColor, -1));
            } else {
                int i = this.backgroundResId;
                if (i != 0) {
                    setBackgroundResource(i);
                }
            }
            // The pooled TypedArray has to be released back to the framework after use.
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * Sets the id before coloring so the color call uses that resource; an id of 0 falls back to a
     * plain color.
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
                // On later calls the resource is loaded again and handed with the color to
                // addDefaultState on the existing wrapper.
                colorFilterStateDrawable.addDefaultState(getContext().getResources().getDrawable(this.backgroundResId), i);
            }
            // Reset each time so the wrapper stays the shown background.
            setBackground(this.backgroundDrawable);
            return;
        }
        super.setBackgroundColor(i);
    }

    public MultiRelativeLayout(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(attributeSet);
    }

    public MultiRelativeLayout(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        readAttributes(attributeSet);
    }
}
