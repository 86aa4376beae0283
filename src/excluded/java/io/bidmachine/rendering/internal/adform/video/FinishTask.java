/*
 * Runnable posted to the UI thread by VideoElement.finish and stop. It calls performFinish to end
 * playback, and run goes through SafeRunner so a throwable reaches handleThrowable.
 */
package io.bidmachine.rendering.internal.adform.video;

import io.bidmachine.rendering.internal.SafeRunnable;
import io.bidmachine.rendering.internal.SafeRunner;

public final class FinishTask implements SafeRunnable {

    public final VideoElement owner;

    public FinishTask(VideoElement owner) {
        this.owner = owner;
    }

    @Override
    public final void onRun() {
        VideoElement.performFinish(owner);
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
