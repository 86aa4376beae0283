/*
 * ViewGroup that lays children out left to right and wraps to a new row when the next child would
 * pass the right edge, with 10dp between items and 20dp between rows. When the height is not
 * EXACTLY, onMeasure counts rows with the same fit-or-wrap rule to size its height. onLayout then
 * places each child from its own height and the current row index.
 */
package com.ixtafen.zaldelia.paint.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.storage.ScreenUtils;

public class LineBreakLayout extends ViewGroup {

    private int horizontalSpacing = (int) ScreenUtils.dpToPx(10);
    private int verticalSpacing = (int) ScreenUtils.dpToPx(20);

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lineLeft = 0;
        int row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int mw = child.getMeasuredWidth();
            int mh = child.getMeasuredHeight();
            int lineRight = lineLeft + mw;
            // Bottom of row n is (mh + verticalSpacing) * n + mh; for example mh 40 and spacing 20
            // on row 2 give 60 * 2 + 40 = 160.
            int lineBottom = (mh + verticalSpacing) * row + mh;
            // The width compared against is r - l, because child positions are relative to this
            // view, not to its parent.
            if (lineRight > r - l) {
                // wrap to the next row
                row++;
                lineBottom = (verticalSpacing + mh) * row + mh;
                lineRight = mw;
            }
            child.layout(lineRight - mw, lineBottom - mh, lineRight, lineBottom);
            // The next child starts one horizontalSpacing to the right of this one.
            lineLeft = lineRight + horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            int lineWidth = widthSize;
            int lineCount = 0;
            final int count = getChildCount();
            if (count > 0) {
                int spacing = lineWidth;
                lineCount = 1;
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    int mw = child.getMeasuredWidth();
                    // spacing holds the width left in the current row; with width 300, children
                    // 100 wide and spacing 10 it goes 300, 190, 80, then the third child starts
                    // row 2 and leaves 190.
                    if (spacing >= mw) {
                        spacing -= mw;
                    } else {
                        ++lineCount;
                        spacing = widthSize - mw;
                    }
                    spacing -= horizontalSpacing;
                }
                // Every row is taken to be as tall as the first child, with verticalSpacing
                // between rows but not after the last one.
                heightSize = lineCount * getChildAt(0).getMeasuredHeight() + (lineCount - 1) * verticalSpacing;
            } else {
                heightSize = 0;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }
}
