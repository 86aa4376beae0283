/*
 * The three methods must share one wip counter and one AtomicThrowable per subscriber. Whichever
 * call moves wip away from zero delivers its signal, and a terminal call that arrives during
 * onNext is left for that onNext caller to emit.
 */
package io.reactivex.internal.util;

import java.util.concurrent.atomic.AtomicInteger;

import streams.Subscriber;

/**
 * Serializes onNext, onError and onComplete calls towards a subscriber
 * through a work-in-progress counter.
 */
public abstract class c_2 {

    public static void do__2(Subscriber subscriber, AtomicInteger wip, AtomicThrowable error) {
        // If an onNext is running, wip was already 1, so this call only raises it and the emitting
        // thread sends the terminal signal.
        if (wip.getAndIncrement() == 0) {
            Throwable b = error.terminate();
            if (b != null) {
                subscriber.onError(b);
            } else {
                subscriber.onComplete();
            }
        }
    }

    public static void for_(
            Subscriber subscriber, Object value, AtomicInteger wip, AtomicThrowable error
    ) {
        // Reading wip first avoids the CAS while another signal is active. If the CAS fails, the
        // value is dropped, not queued.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            subscriber.onNext(value);
            // A nonzero result means a terminal call raised wip during onNext, for example 1 to 2
            // and then back to 1, so the terminal signal is sent here.
            if (wip.decrementAndGet() != 0) {
                Throwable throwable = error.terminate();
                if (throwable != null) {
                    subscriber.onError(throwable);
                } else {
                    subscriber.onComplete();
                }
            }
        }
    }

    public static void if__2(
            Subscriber subscriber,Throwable throwable, AtomicInteger wip, AtomicThrowable error
            ) {
        // If addThrowable returns false, the throwable goes to ErrorReporter and never reaches the
        // subscriber.
        if (error.addThrowable(throwable)) {
            if (wip.getAndIncrement() == 0) {
                subscriber.onError(error.terminate());
            }
        } else {
            ErrorReporter.report(throwable);
        }
    }
}
