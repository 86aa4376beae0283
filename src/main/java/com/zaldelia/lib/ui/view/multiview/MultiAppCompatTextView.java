/*
 * A text view with the same background handling as the other Multi views: a resource drawable
 * wrapped in a ColorFilterStateDrawable and given a color. Attribute constructors read resId and
 * normalColor into backgroundResId, then route the color through the overridden
 * setBackgroundColor. Because backgroundDrawable is cached on the instance, only the first colored
 * call creates it; each later one adds a state with the current resource and color.
 */
package com.zaldelia.lib.ui.view.multiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.zaldelia.lib.ui.R;

import app.drawable.ColorFilterStateDrawable;

public class MultiAppCompatTextView extends AppCompatTextView {
    /**
     * Null until a color is applied while backgroundResId is nonzero. From then on every colored
     * call updates this same object.
     */
    private ColorFilterStateDrawable backgroundDrawable;
    /**
     * While zero, setBackgroundColor behaves exactly like the platform method.
     */
    private int backgroundResId = 0;

    public MultiAppCompatTextView(Context context) {
        super(context);
        readAttributes(null);
    }

    /**
     * Skips everything when no attributes were given. If normalColor is present it takes the
     * tinting path; otherwise a nonzero resId is applied untinted with setBackgroundResource.
     */
    private void readAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.MultiLayout);
            if (obtainStyledAttributes.hasValue(R.styleable.MultiLayout_resId)) {
                this.backgroundResId = obtainStyledAttributes.getResourceId(R.styleable.MultiLayout_resId, 0);
            }
            if (obtainStyledAttributes.hasValue(R.styleable.MultiLayout_normalColor)) {
                // Since hasValue passed, the -1 fallback cannot apply here.
                setBackgroundColor(obtainStyledAttributes.getColor(R.styleable.MultiLayout_normalColor, -1));
            } else {
                int i = this.backgroundResId;
                if (i != 0) {
                    setBackgroundResource(i);
                }
            }
            // Returns the pooled TypedArray to the framework; it must not be read after this.
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * For example, a nonzero id plus a green color stores the id, then tints that resource green.
     * An id of 0 turns this into a plain color background.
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
                // Later calls load a new copy of the resource and give it to addDefaultState with
                // the new color.
                colorFilterStateDrawable.addDefaultState(getContext().getResources().getDrawable(this.backgroundResId), i);
            }
            // Setting the wrapper every time keeps it the active background after any intervening
            // background change.
            setBackground(this.backgroundDrawable);
            return;
        }
        super.setBackgroundColor(i);
    }

    public MultiAppCompatTextView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(attributeSet);
    }

    public MultiAppCompatTextView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        readAttributes(attributeSet);
    }
}
