/*
 * Runnable posted to the UI thread by VideoElement.skip. It calls performSkip on its owner, and
 * run goes through SafeRunner so a throwable reaches handleThrowable.
 */
package io.bidmachine.rendering.internal.adform.video;

import io.bidmachine.rendering.internal.SafeRunnable;
import io.bidmachine.rendering.internal.SafeRunner;

public final class SkipTask implements SafeRunnable {

    public final VideoElement owner;

    public SkipTask(VideoElement owner) {
        this.owner = owner;
    }

    @Override
    public final void onRun() {
        VideoElement.performSkip(owner);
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
