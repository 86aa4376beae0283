/*
 * Deferred call that captures a c4_2.b_2.a_2 instance and an int, and in onRun passes both to the
 * static a_2.do__2. run routes execution through SafeRunner.execute, and onThrows sends failures
 * to SafeRunner.handle.
 */
package io.bidmachine;

import io.bidmachine.internal.utils.LogSafeRunnable;

import runner.SafeRunner;

public final class d4_2 implements LogSafeRunnable {
    public final c4_2.b_2.a_2 class_;
    public final int const_;

    public d4_2(c4_2.b_2.a_2 step, int i) {
        this.class_ = step;
        this.const_ = i;
    }

    @Override
    public final void onRun() {
        c4_2.b_2.a_2.do__2(this.class_, this.const_);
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
