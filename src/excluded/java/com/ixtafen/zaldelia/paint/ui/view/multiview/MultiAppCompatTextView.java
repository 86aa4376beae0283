/*
 * Gives an AppCompatTextView a background that may pair a drawable resource with a colour.
 * Inflation reads a resource id (MultiLayout index 1) and a colour (index 0). While an id is held,
 * setBackgroundColor routes the colour into a ColorFilterStateDrawable built from that resource;
 * otherwise it falls back to a flat colour.
 */
package com.ixtafen.zaldelia.paint.ui.view.multiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.zaldelia.lib.ui.R$styleable;

import app.drawable.ColorFilterStateDrawable;

public class MultiAppCompatTextView extends AppCompatTextView {

    private int backgroundResId = 0;
    private ColorFilterStateDrawable backgroundDrawable;

    public MultiAppCompatTextView(Context context) {
        super(context);
        initAttributes(null);
    }

    public MultiAppCompatTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public MultiAppCompatTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // With no attributes, as in code-only construction, the id stays 0 and every colour call
        // acts like a plain TextView.
        if (attrs == null) return;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R$styleable.MultiLayout);
        if (typedArray.hasValue(1)) {
            backgroundResId = typedArray.getResourceId(1, 0);
        }
        if (typedArray.hasValue(0)) {// 如果使用background
            setBackgroundColor(typedArray.getColor(0, 0xffffffff));
        } else if (backgroundResId != 0) {
            setBackgroundResource(backgroundResId);
        }
        // Recycling hands the TypedArray back to the framework, so it must come after both reads,
        // and the array must not be used afterwards.
        typedArray.recycle();
    }

    public void setBackgroundColor(int backgroundSelfResId, int backgroundResId) {
        this.backgroundResId = backgroundSelfResId;
        setBackgroundColor(backgroundResId);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (backgroundResId != 0) {
            // The first colour call creates the wrapper and sets its default colour. Each later
            // call adds another default state to the same wrapper, using a freshly loaded resource
            // drawable.
            if (backgroundDrawable == null) {
                backgroundDrawable = new ColorFilterStateDrawable(getContext().getResources().getDrawable(backgroundResId));
                backgroundDrawable.setDefaultColor(color);
            } else {
                backgroundDrawable.addDefaultState(getContext().getResources().getDrawable(backgroundResId), color);
            }
            setBackground(backgroundDrawable);
        } else {
            super.setBackgroundColor(color);
        }
    }
}
