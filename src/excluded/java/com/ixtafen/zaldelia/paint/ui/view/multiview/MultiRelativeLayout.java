/*
 * A RelativeLayout with a two-part background: a drawable resource id and a colour, both optional,
 * taken from the MultiLayout attributes or from the two-argument setter. When an id is held,
 * colour calls build or extend a ColorFilterStateDrawable around that resource. Without an id,
 * they set a flat colour through the normal RelativeLayout path.
 */
package com.ixtafen.zaldelia.paint.ui.view.multiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zaldelia.lib.ui.R$styleable;

import app.drawable.ColorFilterStateDrawable;

public class MultiRelativeLayout extends RelativeLayout {

    private int backgroundResId = 0;
    private ColorFilterStateDrawable backgroundDrawable;

    public MultiRelativeLayout(Context context) {
        super(context);
        initAttributes(null);
    }

    public MultiRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public MultiRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs == null) return;
        // In MultiLayout, index 0 holds the colour and index 1 holds the drawable resource id;
        // both are read below.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R$styleable.MultiLayout);
        if (typedArray.hasValue(1)) {
            backgroundResId = typedArray.getResourceId(1, 0);
        }
        // When both are given, this colour branch still uses the resource id read above, so the
        // result is the wrapped drawable rather than a flat colour.
        if (typedArray.hasValue(0)) {// 如果使用background
            setBackgroundColor(typedArray.getColor(0, 0xffffffff));
        } else if (backgroundResId != 0) {
            setBackgroundResource(backgroundResId);
        }
        typedArray.recycle();
    }

    public void setBackgroundColor(int backgroundSelfResId, int backgroundResId) {
        this.backgroundResId = backgroundSelfResId;
        setBackgroundColor(backgroundResId);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (backgroundResId != 0) {
            if (backgroundDrawable == null) {
                backgroundDrawable = new ColorFilterStateDrawable(getContext().getResources().getDrawable(backgroundResId));
                backgroundDrawable.setDefaultColor(color);
            } else {
                backgroundDrawable.addDefaultState(getContext().getResources().getDrawable(backgroundResId), color);
            }
            setBackground(backgroundDrawable);
        } else {
            // With no resource id this is ordinary RelativeLayout colour handling.
            super.setBackgroundColor(color);
        }
    }
}
