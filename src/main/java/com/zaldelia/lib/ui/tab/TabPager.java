/*
 * ViewPager whose swiping can be switched off: while scrollEnabled is false, both touch callbacks
 * return false, so the pager neither intercepts nor consumes touches.
 */
package com.zaldelia.lib.ui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TabPager extends ViewPager {
    private boolean scrollEnabled = true;

    public TabPager(Context context) {
        super(context);
    }

    public TabPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips super while disabled, leaving events to child views.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    /**
     * ViewPager是否可以滚动
     */
    public void setIsScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
