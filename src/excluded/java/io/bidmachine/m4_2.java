/*
 * Captures a Context, a string and a NetworkRegistryCallback so that onRun can later call
 * NetworkRegistry.do__2 with them in that order. run hands the task to SafeRunner.execute, and
 * onThrows reports any thrown error through SafeRunner.handle. All three fields are final, so the
 * arguments are fixed at construction.
 */
package io.bidmachine;

import android.content.Context;

import io.bidmachine.internal.utils.LogSafeRunnable;

import runner.SafeRunner;

public final class m4_2 implements LogSafeRunnable {
    public final NetworkRegistryCallback final_;
    public final Context class_;
    public final String const_;

    public m4_2(Context context, String str, NetworkRegistryCallback networkRegistryCallback) {
        this.class_ = context;
        this.const_ = str;
        this.final_ = networkRegistryCallback;
    }

    @Override
    public final void onRun() {
        NetworkRegistry.do__2(this.class_, this.const_, this.final_);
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
