/*
 * Runs background work on a fixed pool whose queue favours the most recently submitted task.
 * submit wraps each Runnable in a PriorityTask stamped with a rising sequence, and the
 * PriorityBlockingQueue orders queued tasks by that stamp.
 */
package com.ixtafen.nativead;

import android.os.Process;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class PriorityThreadPool extends ThreadPoolExecutor {
    /**
     * Eight threads on multi-core devices and four on a single core; core and maximum sizes are
     * equal, so the pool never grows.
     */
    private static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors() > 1 ? 8 : 4;
    private int taskSequence;

    public PriorityThreadPool() {
        super(CORE_POOL_SIZE, CORE_POOL_SIZE,
                0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new PriorityThread(r);
            }
        });
    }

    @Override
    public Future<?> submit(Runnable command) {
        PriorityTask priorityTask = new PriorityTask(command, taskSequence++);
        execute(priorityTask);
        return priorityTask;
    }

    private static final class PriorityTask extends FutureTask<Void> implements Comparable<PriorityTask> {
        int sequence;

        PriorityTask(Runnable runnable, int sequence) {
            super(runnable, null);
            this.sequence = sequence;
        }

        @Override
        public int compareTo(PriorityTask task) {
            // Later tasks compare lower: sequence 5 against 3 gives 3 - 5 = -2, so 5 leaves the
            // queue first.
            return task.sequence - sequence;
        }
    }

    static class PriorityThread extends Thread {
        public PriorityThread(Runnable runnable) {
            super(runnable);
        }

        @Override
        public void run() {
            // Set inside run because setThreadPriority without a thread id applies to the calling
            // thread, which here is the pool thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }
}
