/*
 * Runnable posted to the UI thread by finishDestroy. It releases the owner's player and clears the
 * reference, and run goes through SafeRunner so a throwable reaches handleThrowable.
 */
package io.bidmachine.rendering.internal.adform.video;

import io.bidmachine.rendering.internal.SafeRunnable;
import io.bidmachine.rendering.internal.SafeRunner;

public final class ReleaseTask implements SafeRunnable {

    public final VideoElement owner;

    public ReleaseTask(VideoElement owner) {
        this.owner = owner;
    }

    @Override
    public final void onRun() {
        VideoElement.release(owner);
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
