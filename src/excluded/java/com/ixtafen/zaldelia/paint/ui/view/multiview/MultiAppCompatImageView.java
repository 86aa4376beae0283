/*
 * An AppCompatImageView whose background is either a flat colour or a drawable resource paired
 * with a colour. An optional resource id is read from the MultiLayout attributes during inflation
 * and kept in backgroundResId. While that id is set, setBackgroundColor wraps the resource in a
 * ColorFilterStateDrawable that carries the colour, instead of painting a flat colour.
 */
package com.ixtafen.zaldelia.paint.ui.view.multiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zaldelia.lib.ui.R$styleable;

import app.drawable.ColorFilterStateDrawable;

public class MultiAppCompatImageView extends AppCompatImageView {

    /**
     * Zero means no resource is set, which sends setBackgroundColor back to the plain ImageView
     * behaviour.
     */
    private int backgroundResId = 0;
    private ColorFilterStateDrawable backgroundDrawable;

    public MultiAppCompatImageView(Context context) {
        super(context);
        initAttributes(null);
    }

    public MultiAppCompatImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public MultiAppCompatImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R$styleable.MultiLayout);
        // Index 1 is read first so that the colour branch below can already see the resource id.
        if (typedArray.hasValue(1)) {
            backgroundResId = typedArray.getResourceId(1, 0);
        }
        if (typedArray.hasValue(0)) {// 如果使用background
            setBackgroundColor(typedArray.getColor(0, 0xffffffff));
        } else if (backgroundResId != 0) {
            // Only a resource is given and no colour: the resource is set directly, without
            // wrapping.
            setBackgroundResource(backgroundResId);
        }
        typedArray.recycle();
    }

    /**
     * Stores the first argument as the resource id, then passes the second argument on as the
     * colour.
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
            setBackground(backgroundDrawable);
        } else {
            super.setBackgroundColor(color);
        }
    }
}
