/*
 * Callback passed to the video measurer's destroy. When run, it calls finishDestroy on its
 * VideoElement, which posts the player release to the UI thread; errors are routed through
 * SafeRunner.
 */
package io.bidmachine.rendering.internal.adform.video;

import io.bidmachine.rendering.internal.SafeRunnable;
import io.bidmachine.rendering.internal.SafeRunner;

public final class DestroyTask implements SafeRunnable {

    public final VideoElement owner;

    public DestroyTask(VideoElement owner) {
        this.owner = owner;
    }

    @Override
    public final void onRun() {
        owner.finishDestroy();
    }

    @Override
    public void onThrows(Throwable throwable) {
        SafeRunner.handleThrowable(this, throwable);
    }

    @Override
    public void run() {
        SafeRunner.runSafely(this);
    }

}
