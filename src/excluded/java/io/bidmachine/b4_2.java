/*
 * Holds a Context so that onRun can later pass it to c4_2.do__2. run hands execution to
 * SafeRunner.execute, and onThrows forwards failures to SafeRunner.handle.
 */
package io.bidmachine;

import android.content.Context;

import io.bidmachine.internal.utils.LogSafeRunnable;

import runner.SafeRunner;

public final class b4_2 implements LogSafeRunnable {
    public final Context class_;

    public b4_2(Context context) {
        this.class_ = context;
    }

    @Override
    public final void onRun() {
        c4_2.do__2(this.class_);
    }

    @Override
    public void run() {
        SafeRunner.execute(this);
    }

    @Override
    public void onThrows(Throwable th) {
        SafeRunner.handle(this, th);
    }
}
