/*
 * A LinearLayout whose background is either a flat colour or a resource drawable paired with a
 * colour through ColorFilterStateDrawable. The resource id and colour come from the MultiLayout
 * attributes during inflation, or from the two-argument setBackgroundColor at runtime. The stored
 * id decides which path the overridden setBackgroundColor takes.
 */
package com.ixtafen.zaldelia.paint.ui.view.multiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zaldelia.lib.ui.R$styleable;

import app.drawable.ColorFilterStateDrawable;

public class MultiLinearLayout extends LinearLayout {

    private int backgroundResId = 0;
    private ColorFilterStateDrawable backgroundDrawable;

    public MultiLinearLayout(Context context) {
        super(context);
        initAttributes(null);
    }

    public MultiLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public MultiLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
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
        typedArray.recycle();
    }

    /**
     * The id is set before delegating because it picks the path: with a non-zero id the colour
     * goes to the wrapper, and with 0 it becomes a plain background.
     */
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
            // The wrapper is set as the background on every call, including calls that only added
            // a state to it.
            setBackground(backgroundDrawable);
        } else {
            super.setBackgroundColor(color);
        }
    }
}
