/*
 * Animates a loaded resource on a target that supplies its View, returning a boolean.
 */
package app.transition;

import android.view.View;

public interface ViewTransition {

    public interface TransitionTarget {
        View getView();
    }

    boolean animate(Object obj, TransitionTarget transitionTarget);
}
