package download;

import java.util.concurrent.FutureTask;

/**
 * The future BoundedThreadPoolExecutor makes of a submitted task; it keeps the task, so a
 * rejection handler can tell which download was refused.
 */
public class WrappedRunnable<T> extends FutureTask<T> {
    private final Runnable runnable;

    public WrappedRunnable(Runnable runnable, T result) {
        super(runnable, result);
        this.runnable = runnable;
    }

    public Runnable getRunnable() {
        return runnable;
    }
}
