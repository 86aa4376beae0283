/*
 * Runs a newly created animation on the target's view, replacing any animation already running; it
 * returns false whether or not the view exists.
 */
package app.transition;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

public class AnimationViewTransition implements ViewTransition {
    private final AnimationFactory animationFactory;

    interface AnimationFactory {
        Animation createAnimation(Context context);
    }

    AnimationViewTransition(AnimationFactory animationFactory) {
        this.animationFactory = animationFactory;
    }

    @Override // app.transition.ViewTransition
    public boolean animate(Object resource, ViewTransition.TransitionTarget target) {
        View view = target.getView();
        // A target without a view is skipped.
        if (view != null) {
            view.clearAnimation();
            view.startAnimation(this.animationFactory.createAnimation(view.getContext()));
            return false;
        }
        return false;
    }
}
