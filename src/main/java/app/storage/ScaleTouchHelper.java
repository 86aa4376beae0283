/*
 * Gives a view a press effect: it scales up to the given factor on touch down and back to normal
 * on up or cancel. Both animations are built once per attach, are linear and take 20 ms.
 */
package app.storage;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

public abstract class ScaleTouchHelper {
    public static void attachScaleTouch(View view, float max) {
        // A null view is ignored and gets no listener.
        if (view != null) {
            ScaleAnimation animationIn = createScaleAnimation(1f, max);
            ScaleAnimation animationOut = createScaleAnimation(max, 1f);
            view.setOnTouchListener((v, event) -> {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Clears any running scale first, so a quick press and release do not
                        // overlap.
                        view.clearAnimation();
                        view.startAnimation(animationIn);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        view.clearAnimation();
                        view.startAnimation(animationOut);
                        break;
                }
                // Returns false so the event is not consumed and the view's own touch and click
                // handling still runs.
                return false;
            });
        }
    }

    private static ScaleAnimation createScaleAnimation(float start, float end) {
        // Scales both axes around the view's centre, at half its own width and height.
        ScaleAnimation scale = new ScaleAnimation(start, end, start, end,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale.setInterpolator(new LinearInterpolator());
        scale.setDuration(20);
        // Keeps the end scale after the animation, so the view stays enlarged while it is held
        // down.
        scale.setFillAfter(true);
        return scale;
    }

}
