/*
 * A plain View with a background that can combine a drawable resource and a colour. The
 * MultiLayout attributes supply an optional colour and resource id. A held id turns
 * setBackgroundColor into building, or adding to, a ColorFilterStateDrawable around that resource
 * instead of setting a flat colour.
 */
package com.ixtafen.zaldelia.paint.ui.view.multiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zaldelia.lib.ui.R$styleable;

import app.drawable.ColorFilterStateDrawable;

public class MultiView extends View {

    private int backgroundResId = 0;
    /**
     * Created lazily by the first colour call made while a resource id is held, then reused by
     * later calls.
     */
    private ColorFilterStateDrawable backgroundDrawable;

    public MultiView(Context context) {
        super(context);
        initAttributes(null);
    }

    public MultiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public MultiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
            // Only the resource is applied, set directly, which leaves backgroundDrawable null.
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
                // Example: with an id set, a first call with red builds the wrapper with red as
                // its default colour; a second call with blue adds a state to that wrapper instead
                // of building a new one.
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
