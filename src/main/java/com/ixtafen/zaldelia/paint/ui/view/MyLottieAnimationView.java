/*
 * Lottie animation view that reports its own detachment from the window to one optional listener,
 * and passes every touch event to a touch-reporting utility before normal dispatch.
 */
package com.ixtafen.zaldelia.paint.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public final class MyLottieAnimationView extends LottieAnimationView {
    private DetachedListener detachedListener;

    public MyLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Fires after the superclass's detach work; only the listener set last is kept.
        if(detachedListener != null) {
            detachedListener.onDetached(this);
        }
    }

    public final void setOnDetachedListener(DetachedListener detachedListener) {
        this.detachedListener = detachedListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // The returned value is always whatever the superclass dispatch returns.
        DetectTouchUtils.viewOnTouch("com.airbnb.lottie",MyLottieAnimationView.this,ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // canStart is the constant true, so measuring always falls through to the superclass.
        final boolean canStart = true;

        if (!canStart) {
            setMeasuredDimension(0, 0);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
