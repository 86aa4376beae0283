/*
 * Process-wide scheduler. The nested Holder class creates the single instance, backed by a
 * three-thread pool, the first time getInstance runs; schedule runs a task once after a
 * millisecond delay.
 */
package billing.support;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

    private ScheduledExecutorService executor;

    private TaskScheduler() {
        executor = Executors.newScheduledThreadPool(3);
    }

    /**
     * Returns null instead of throwing when the executor refuses the task, for example a null
     * task, so callers must check the result before using it.
     */
    public ScheduledFuture schedule(Runnable task, long delayMillisecond) {
        try {
            return executor.schedule(task, delayMillisecond, TimeUnit.MILLISECONDS);
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static TaskScheduler getInstance() {
        return Holder.instance;
    }

    abstract static class Holder {
        static TaskScheduler instance = new TaskScheduler();
    }

}
