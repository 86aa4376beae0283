package io.reactivex.internal.util;

import java.util.concurrent.atomic.AtomicLong;

import errors.ErrorReporter;

/**
 * Common utility functions for working with backpressure-related infrastructure.
 */
public abstract class a_2 {

    /**
     * Adds two positive long values and caps the result at Long.MAX_VALUE.
     * @param a the first value
     * @param b the second value
     * @return the sum capped at Long.MAX_VALUE
     */
    public static long if__2(long a, long b) {
        long u = a + b;
        // Non-negative operands can only overflow into a negative sum, e.g. Long.MAX_VALUE + 1
        // wraps to Long.MIN_VALUE, which is clamped here.
        if (u < 0) {
            return Long.MAX_VALUE;
        }
        return u;
    }

    /**
     * Atomically adds the positive value n to the requested value in the AtomicLong and
     * caps the result at Long.MAX_VALUE and returns the previous value.
     * @param requested the atomic long keeping track of requests
     * @param n the value to add, must be positive (not verified)
     * @return the original value before the add
     */
    public static long do__2(AtomicLong requested, long n) {
        for (;;) {
            long r = requested.get();
            // Long.MAX_VALUE means unbounded and is never changed, so no write is attempted.
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = a_2.if__2(r, n);
            // A failed CAS means another thread changed the value after get; loop and retry with
            // the fresh value.
            if (requested.compareAndSet(r, u)) {
                return r;
            }
        }
    }

    /**
     * Concurrent subtract bounded at 0; a value of Long.MAX_VALUE is left unchanged.
     * Producing more than requested is reported as an error.
     * @param requested the atomic long keeping track of requests
     * @param n delta to subtract
     * @return value after subtraction or zero
     */
    public static long for_(AtomicLong requested, long n) {
        for (;;) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }

            long u = r - n;
            // The counter never goes below zero: r = 3 and n = 5 give u = -2, which is reported
            // and stored as 0.
            if (u < 0) {
                ErrorReporter.report(new IllegalStateException("More produced than requested: " + u));
                u = 0;
            }
            if (requested.compareAndSet(r, u)) {
                return u;
            }
        }
    }

}
