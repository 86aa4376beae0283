/*
 * Hook points that let an installed Mapper replace schedulers. One hook runs once when a scheduler
 * is created from a Callable, and the other runs whenever a scheduler is used. Each handler field
 * is volatile and is read once into a local, so a call uses a single handler even if the field
 * changes meanwhile. Failures are rethrown through Exceptions.propagate, and a null scheduler
 * becomes a NullPointerException.
 */
package rx.scheduler;

import java.util.concurrent.Callable;

import app.rx.Scheduler2;

import app.rx.functions.Mapper;

public abstract class SchedulerPlugins {
    private static volatile Mapper initHandler;
    private static volatile Mapper scheduleHandler;

    /**
     * Errors pass through propagate unchanged and runtime exceptions are rethrown, while checked
     * exceptions are wrapped in a RuntimeException.
     */
    static Object applyHandler(Mapper mapper, Object obj) {
        try {
            return mapper.apply(obj);
        } catch (Throwable th) {
            throw io.reactivex.exceptions.Exceptions.propagate(th);
        }
    }

    static Scheduler2 callScheduler(Callable callable) {
        try {
            Scheduler2 scheduler = (Scheduler2) callable.call();
            if (scheduler != null) {
                return scheduler;
            }
            throw new NullPointerException("Scheduler Callable returned null");
        } catch (Throwable th) {
            throw io.reactivex.exceptions.Exceptions.propagate(th);
        }
    }

    /**
     * The handler receives the Callable itself, not its result, and must return the scheduler.
     */
    static Scheduler2 applyScheduler(Mapper mapper, Callable callable) {
        Scheduler2 scheduler = (Scheduler2) applyHandler(mapper, callable);
        if (scheduler != null) {
            return scheduler;
        }
        throw new NullPointerException("Scheduler Callable returned null");
    }

    public static Scheduler2 initScheduler(Callable callable) {
        if (callable != null) {
            Mapper mapper = initHandler;
            return mapper == null ? callScheduler(callable) : applyScheduler(mapper, callable);
        }
        throw new NullPointerException("scheduler == null");
    }

    public static Scheduler2 onScheduler(Scheduler2 scheduler) {
        if (scheduler != null) {
            Mapper mapper = scheduleHandler;
            return mapper == null ? scheduler : (Scheduler2) applyHandler(mapper, scheduler);
        }
        throw new NullPointerException("scheduler == null");
    }
}
