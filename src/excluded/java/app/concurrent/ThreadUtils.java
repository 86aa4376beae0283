/*
 * Holds process-wide shared handles: a Handler bound to the main looper for posting to the UI
 * thread, and one small background pool.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadUtils {
    public static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * One core thread, at most two threads and a queue of five; a second thread starts only once
     * the queue is full, and work beyond that goes to RejectedTaskHandler.
     */
    public static final ThreadPoolExecutor backgroundExecutor = new ThreadPoolExecutor(1, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(5), new NamedThreadFactory(), new RejectedTaskHandler());

    static {
        // Lets even the core thread end after 30 idle seconds, so the pool holds no threads while
        // unused.
        backgroundExecutor.allowCoreThreadTimeOut(true);
    }
}
