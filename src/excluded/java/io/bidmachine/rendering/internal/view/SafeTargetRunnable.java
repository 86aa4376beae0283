/*
 * Runnable that performs the action of one ViewTarget; run hands the work to SafeRunner instead of
 * calling onRun directly, and onThrows forwards failures to SafeRunner.handleThrowable.
 */
package io.bidmachine.rendering.internal.view;

import io.bidmachine.rendering.internal.SafeRunner;
import io.bidmachine.rendering.internal.InternalSafeRunnable;

public final class SafeTargetRunnable implements InternalSafeRunnable {

    public final ViewTarget target;

    public SafeTargetRunnable(ViewTarget target) {
        this.target = target;
    }

    @Override
    public final void onRun() {
        ViewTarget.runAction(target);
    }

    @Override
    public void onThrows(Throwable throwable) {
        SafeRunner.handleThrowable(this, throwable);
    }

    @Override
    public void run() {
        // Callers should use run, not onRun, so that any failure reaches onThrows.
        SafeRunner.runSafely(this);
    }
}
