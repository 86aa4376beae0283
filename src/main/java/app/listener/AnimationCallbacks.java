package app.listener;

import android.view.animation.Animation;

/**
 * Animation listener with empty default bodies, so implementers override only what they need.
 */
public interface AnimationCallbacks extends Animation.AnimationListener {

    @Override
    default void onAnimationStart(Animation animation) {
    }

    @Override
    default void onAnimationEnd(Animation animation) {
    }

    @Override
    default void onAnimationRepeat(Animation animation) {
    }
}
