/*
 * An image view whose background can be a resource drawable tinted through a
 * ColorFilterStateDrawable. The constructors that take attributes read the MultiLayout resId and
 * normalColor values and pass them into backgroundResId and then setBackgroundColor. The
 * two-argument setBackgroundColor swaps the resource before it applies a color. The cached
 * backgroundDrawable is shared across calls: the first colored call creates it and later calls add
 * states to it.
 */
package com.zaldelia.lib.ui.view.multiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zaldelia.lib.ui.R;

import app.drawable.ColorFilterStateDrawable;

public class MultiAppCompatImageView extends AppCompatImageView {
    /**
     * Created on the first color call made while a nonzero resource id is set, then kept for the
     * life of the view. Later calls reuse it even after the resource id changes.
     */
    private ColorFilterStateDrawable backgroundDrawable;
    /**
     * Zero means no resource, so colors fall through to the platform's plain color background.
     */
    private int backgroundResId = 0;

    public MultiAppCompatImageView(Context context) {
        super(context);
        readAttributes(null);
    }

    /**
     * Does nothing for a null attribute set, as passed by the one-argument constructor. A color
     * wins: with both attributes set, the resource is tinted via setBackgroundColor, and with only
     * resId it is set untinted.
     */
    private void readAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.MultiLayout);
            if (obtainStyledAttributes.hasValue(R.styleable.MultiLayout_resId)) {
                this.backgroundResId = obtainStyledAttributes.getResourceId(R.styleable.MultiLayout_resId, 0);
            }
            if (obtainStyledAttributes.hasValue(R.styleable.MultiLayout_normalColor)) {
                // The -1 default is never used, because hasValue was checked first.
                setBackgroundColor(obtainStyledAttributes.getColor(R.styleable.MultiLayout_normalColor, -1));
            } else {
                int i = this.backgroundResId;
                if (i != 0) {
                    setBackgroundResource(i);
                }
            }
            // The framework pools TypedArray instances, so this one is handed back once both
            // attributes are read.
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * Stores the resource id first so the color call below sees it. Passing 0 as the id makes the
     * color a plain background.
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
                // A wrapper already exists, so the resource is loaded again and passed with the
                // color to addDefaultState instead of building a new wrapper.
                colorFilterStateDrawable.addDefaultState(getContext().getResources().getDrawable(this.backgroundResId), i);
            }
            // Reapplied on every call, so the wrapper is shown even if another background was set
            // since the last call.
            setBackground(this.backgroundDrawable);
            return;
        }
        super.setBackgroundColor(i);
    }

    public MultiAppCompatImageView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(attributeSet);
    }

    public MultiAppCompatImageView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        readAttributes(attributeSet);
    }
}
