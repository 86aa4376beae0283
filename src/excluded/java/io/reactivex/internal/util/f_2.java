package io.reactivex.internal.util;

import io.reactivex.internal.queue.SpscArrayQueue;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;
import queues.Queue;
import streams.Subscription;

public abstract class f_2 {

    public static Queue do__2(int size) {
        // A negative size selects a linked array queue sized by its absolute value.
        if (size < 0) {
            // For example, size -16 gives a linked queue built with 16.
            return new SpscLinkedArrayQueue(-size);
        }
        return new SpscArrayQueue(size);
    }

    public static void if__2(Subscription s, int prefetch) {
        // A negative prefetch requests everything.
        s.request(prefetch < 0 ? Long.MAX_VALUE : prefetch);
    }
}
