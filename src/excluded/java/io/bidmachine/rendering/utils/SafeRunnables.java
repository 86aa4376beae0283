package io.bidmachine.rendering.utils;

public abstract class SafeRunnables {

    public static void handleThrowable(SafeRunnable runnable, Throwable throwable) {
        // The throwable is ignored by default.
    }

    public static void runSafely(SafeRunnable runnable) {
        try {
            runnable.onRun();
        } catch (Throwable throwable) {
            // A failing onThrows must not escape runSafely either, so its error is caught and
            // dropped.
            try {
                runnable.onThrows(throwable);
            } catch (Throwable onThrowsThrowable) {
                // An error thrown by the error handler is ignored.
            }
        }
    }
}
