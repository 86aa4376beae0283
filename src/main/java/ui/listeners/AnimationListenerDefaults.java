/*
 * Extends the platform animation listener with a nested helper. The helper's static start, repeat
 * and end dispatch methods take a listener and an animation but neither call nor change them.
 */
package ui.listeners;

import android.view.animation.Animation;

public interface AnimationListenerDefaults extends Animation.AnimationListener {

    // Empty default bodies for the listener callbacks
    abstract class AnimationListenerHelper {

        public static void dispatchAnimationStart(AnimationListenerDefaults listener, Animation animation) {
        }

        public static void dispatchAnimationRepeat(AnimationListenerDefaults listener, Animation animation) {
        }

        public static void dispatchAnimationEnd(AnimationListenerDefaults listener, Animation animation) {
        }
    }
}
