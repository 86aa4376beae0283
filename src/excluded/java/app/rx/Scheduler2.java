package app.rx;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.NewThreadWorker;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler2 {

    /**
     * Read from rx2.scheduler.drift-tolerance in minutes; the default of 15 gives 900,000,000,000
     * ns.
     */
    static final long DRIFT_TOLERANCE_NANOS;

    /**
     * Creates a {@link Scheduler2.Worker} on which actions are scheduled.
     * @return a Worker to schedule actions on
     */
    public abstract Worker createWorker();

    /**
     * Schedules the given {@code run} parameter for execution on a new {@link #createWorker()}
     * {@code Worker} with the given {@code delay} amount of time.
     *
     * @param run the {@link Runnable} instance that will be scheduled
     * @param delay the time to delay the first execution
     * @param unit the time unit of the delay parameter
     * @return the {@link Disposable} instance that lets one dispose this particular
     * scheduled {@code run}nable only.
     */
    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
        // Every call creates a new Worker, and the task disposes it after one run, so workers are
        // never reused.
        Worker w = createWorker();

        Runnable decoratedRun = x7.a_2.final_(run);

        // The task is both the scheduled Runnable and the returned Disposable; disposing it
        // disposes or shuts down the worker.
        ScheduledRunnable task = new ScheduledRunnable(decoratedRun, w);

        w.schedule(task, delay, unit);

        return task;
    }

    /**
     * Schedules the given {@code run} parameter for execution on a new {@link #createWorker()}
     * {@code Worker} with no delay.

     * @param run the {@link Runnable} instance that will be scheduled
     * @return the {@link Disposable} instance that lets one dispose this particular scheduled {@code run}nable only.
     */
    public Disposable scheduleDirect(Runnable run) {
        return schedule(run, 0, TimeUnit.NANOSECONDS);
    }

    /**
     * Represents an individual worker for a respective {@link Scheduler2}.
     */
    public abstract static class Worker implements Disposable {
        /**
         * Schedules the given {@code run} to be executed on this worker with the given {@code delay}
         * amount of time.
         * @param run the runnable instance to execute, not null
         * @param delay the time to delay the execution
         * @param unit the time unit of the delay parameter
         * @return the {@link Disposable} instance that lets one dispose this particular scheduled {@code run}nable only.
         */
        public abstract Disposable schedule(Runnable run, long delay, TimeUnit unit);

        /**
         * Schedules the given {@code run} to be executed without delay.
         */
        public Disposable scheduleNow(Runnable run) {
            return schedule(run, 0, TimeUnit.NANOSECONDS);
        }

        /**
         * Returns the "current time" of the current {@code Worker}, based on the system clock.
         * @param unit the time unit to query the current time in
         * @return the current time in an absolute fashion.
         */
        public long now(TimeUnit unit) {
            // Wall-clock time at millisecond precision; asking for NANOSECONDS gives a multiple of
            // 1,000,000.
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

    }

    /**
     * Wrapper that wraps a {@link Runnable} to manage the {@link Thread} it runs on and the {@link Worker}
     * that invoked it.
     */
    static final class ScheduledRunnable implements Disposable, Runnable {

        final Runnable action;

        final Worker worker;

        Thread runner;

        ScheduledRunnable(Runnable action, Worker worker) {
            this.action = action;
            this.worker = worker;
        }

        @Override
        public void run() {
            // Recorded so that a dispose from inside the action can tell it runs on the worker's
            // own thread.
            this.runner = Thread.currentThread();
            try {
                action.run();
            } finally {
                // In finally, so dispose is called even when the action throws.
                dispose();
                // Cleared after dispose, so later dispose calls from any thread take the
                // worker.dispose branch.
                runner = null;
            }
        }

        @Override
        public void dispose() {
            // On its own thread a NewThreadWorker is shut down instead of disposed; every other
            // case disposes the worker.
            if (runner == Thread.currentThread() && worker instanceof NewThreadWorker) {
                ((NewThreadWorker)worker).shutdown();
            } else {
                worker.dispose();
            }
        }
    }

    static {
        long tolerance = Long.getLong("rx2.scheduler.drift-tolerance", 15);
        DRIFT_TOLERANCE_NANOS = TimeUnit.MINUTES.toNanos(tolerance);
    }
}
