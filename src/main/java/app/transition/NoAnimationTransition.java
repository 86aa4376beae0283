/*
 * A no-op transition kept as one shared instance, plus a shared factory that returns it for every
 * data source and flag; animate does nothing and returns false.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public class NoAnimationTransition implements ViewTransition {
    static final NoAnimationTransition instance = new NoAnimationTransition();
    private static final TransitionFactory factory = new NoAnimationFactory();

    /**
     * Ignores both arguments and always hands back the shared instance.
     */
    public static class NoAnimationFactory implements TransitionFactory {
        @Override // app.transition.TransitionFactory
        public ViewTransition build(DataSource dataSource, boolean isFirstResource) {
            return NoAnimationTransition.instance;
        }
    }

    public static TransitionFactory getFactory() {
        return factory;
    }

    public static ViewTransition getInstance() {
        return instance;
    }

    @Override // app.transition.ViewTransition
    public boolean animate(Object obj, ViewTransition.TransitionTarget transitionTarget) {
        return false;
    }
}
