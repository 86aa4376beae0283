/*
 * Chooses the transition for a loaded resource. Only a first resource that was not served from the
 * memory cache gets the animation; everything else gets the shared no-op transition. The animated
 * transition is created on first need and reused, and its animations come from a factory that by
 * default loads an animation resource id.
 */
package app.transition;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.load.DataSource;

public class AnimationTransitionFactory implements TransitionFactory {
    private ViewTransition cachedTransition;
    private final AnimationViewTransition.AnimationFactory animationFactory;

    @Override // app.transition.TransitionFactory
    public ViewTransition build(DataSource dataSource, boolean isFirstResource) {
        // From MEMORY_CACHE, or when it is not the first resource, the result is no animation. A
        // first resource from any other source is animated.
        if (dataSource != DataSource.MEMORY_CACHE && isFirstResource) {
            if (this.cachedTransition == null) {
                this.cachedTransition = new AnimationViewTransition(this.animationFactory);
            }
            return this.cachedTransition;
        }
        return NoAnimationTransition.getInstance();
    }

    AnimationTransitionFactory(AnimationViewTransition.AnimationFactory animationFactory) {
        this.animationFactory = animationFactory;
    }

    public AnimationTransitionFactory(int animationId) {
        this(new ResourceAnimationFactory(animationId));
    }

    /**
     * Loads a new Animation from the resource id on every call, so each view gets its own
     * instance.
     */
    private static class ResourceAnimationFactory implements AnimationViewTransition.AnimationFactory {
        private final int animationId;

        ResourceAnimationFactory(int animationId) {
            this.animationId = animationId;
        }

        @Override // app.transition.AnimationViewTransition.AnimationFactory
        public Animation createAnimation(Context context) {
            return AnimationUtils.loadAnimation(context, this.animationId);
        }
    }
}
