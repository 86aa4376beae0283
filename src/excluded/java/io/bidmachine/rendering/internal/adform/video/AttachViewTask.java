/*
 * Runnable that tells a VideoElement it was added to a container, so its measurer can see the
 * player view. VideoElement posts it to the UI thread, and run goes through SafeRunner, which
 * routes a throwable to handleThrowable.
 */
package io.bidmachine.rendering.internal.adform.video;

import android.view.ViewGroup;

import io.bidmachine.rendering.internal.SafeRunnable;
import io.bidmachine.rendering.internal.SafeRunner;

public final class AttachViewTask implements SafeRunnable {

    public final VideoElement owner;
    public final ViewGroup container;

    public AttachViewTask(VideoElement owner, ViewGroup container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public final void onRun() {
        VideoElement.attachView(owner, container);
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
