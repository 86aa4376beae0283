/*
 * A ViewPager whose touch handling can be switched off: while isScroll is false, both touch hooks
 * return false without calling the superclass, so the pager neither intercepts nor handles swipes.
 */
package com.ixtafen.zaldelia.paint.base.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TabPager extends ViewPager {

	private boolean isScroll = true;

	public TabPager(Context context) {
		super(context);
	}

	public TabPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Short-circuiting skips the superclass call entirely, so ViewPager's drag tracking never
		// sees the event.
		return isScroll && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isScroll && super.onTouchEvent(event);
	}

	public void setIsScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}


}
