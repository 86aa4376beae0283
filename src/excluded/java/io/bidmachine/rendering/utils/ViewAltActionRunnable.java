/*
 * Runnable that performs UiUtils.performAltViewAction on one View; run hands the work to
 * SafeRunner, and onThrows forwards failures to SafeRunner.handleThrowable.
 */
package io.bidmachine.rendering.utils;

import android.view.View;

import io.bidmachine.rendering.internal.InternalSafeRunnable;
import io.bidmachine.rendering.internal.SafeRunner;

public final class ViewAltActionRunnable implements InternalSafeRunnable {

    public final View view;

    public ViewAltActionRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void onRun() {
        UiUtils.performAltViewAction(view);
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
