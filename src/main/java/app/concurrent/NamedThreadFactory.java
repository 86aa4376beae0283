/*
 * Creates threads that share a name prefix and carry a counter, so threads appear as
 * ConcurrencyUtil#1, ConcurrencyUtil#2 and so on.
 */
package app.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable runnable) {
        // getAndIncrement is atomic, so concurrent calls never reuse a number.
        return new Thread(runnable, "ConcurrencyUtil#" + threadNumber.getAndIncrement());
    }
}
