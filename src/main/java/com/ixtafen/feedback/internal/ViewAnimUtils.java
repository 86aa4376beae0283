package com.ixtafen.feedback.internal;

import android.view.View;

/**
 * Page and step transitions. direction 1: the view comes in and is made visible; 2: it leaves
 * toward the end (going back); 3: it leaves toward the start (going forward). A view that leaves
 * is set GONE at the end.
 */
abstract class ViewAnimUtils {
    static void animateForward(View view, short direction, int durationMs) {
        slide(view, direction, durationMs, 1);
    }

    static void animateBackward(View view, short direction, int durationMs) {
        slide(view, direction, durationMs, -1);
    }

    private static void slide(View view, short direction, int durationMs, int sign) {
        view.animate().cancel();
        if (direction == 1) {
            view.setVisibility(View.VISIBLE);
            view.setTranslationX(sign * view.getWidth());
            view.animate().translationX(0).setDuration(durationMs).start();
        } else {
            float end = direction == 3 ? -view.getWidth() : view.getWidth();
            view.animate().translationX(end).setDuration(durationMs)
                    .withEndAction(() -> {
                        view.setVisibility(View.GONE);
                        view.setTranslationX(0);
                    }).start();
        }
    }

    static void fadeIn(View view, short direction, int durationMs) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(durationMs).start();
    }

    static void fadeOut(View view, short direction, int durationMs, Runnable endAction) {
        view.animate().alpha(0f).setDuration(durationMs).withEndAction(endAction).start();
    }
}
