package com.ixtafen.feedback.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One background thread for network and image work, and the main thread for view updates;
 * clearAll drops the view updates still waiting.
 */
final class DelayedRunner {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    void execute(Runnable task) {
        executor.execute(task);
    }

    void post(Runnable action) {
        handler.post(action);
    }

    void postDelayed(long delayMs, Runnable action) {
        handler.postDelayed(action, delayMs);
    }

    void clearAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
