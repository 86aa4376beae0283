package app.rx.functions;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.LongConsumer;
import io.reactivex.functions.Predicate;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Comparator;
import java.util.concurrent.Callable;

import org.reactivestreams.Subscription;

/**
 * Shared singleton instances of commonly used functional interfaces.
 */
public abstract class RxFunctions {

    /**
     * Singleton mapper that returns its input as is.
     */
    static final Function IDENTITY = new IdentityFunction();

    /**
     * An empty Runnable that does nothing when its Runnable.run() method is called.
     */
    public static final Runnable EMPTY_RUNNABLE = new EmptyRunnable();

    /**
     * An Action that does nothing.
     */
    public static final Action EMPTY_ACTION = new EmptyAction();

    /**
     * An empty Consumer that does nothing when its Consumer.accept(Object) method is called.
     */
    static final Consumer EMPTY_CONSUMER = new EmptyConsumer();

    /**
     * A Consumer that forwards the error to RxJavaPlugins.onError.
     */
    public static final Consumer ERROR_CONSUMER = new ErrorConsumer();

    /**
     * A Consumer wrapping any exception in an OnErrorNotImplementedException
     * and passing it to the global error handler.
     */
    public static final Consumer ON_ERROR_MISSING = new OnErrorMissingConsumer();

    /**
     * A LongConsumer that does nothing.
     */
    public static final LongConsumer EMPTY_LONG_CONSUMER = new EmptyLongConsumer();

    /**
     * Singleton instance of a predicate that always returns true.
     */
    static final Predicate ALWAYS_TRUE = new AlwaysTrue();

    /**
     * Singleton instance of a predicate that always returns false.
     */
    static final Predicate ALWAYS_FALSE = new AlwaysFalse();

    /**
     * Singleton instance of a {@code Callable} which returns a {@code null}.
     */
    static final Callable EMPTY_CALLABLE = new NullCallable();

    /**
     * Singleton instance of a comparator that compares its parameters via Java natural ordering.
     */
    static final Comparator NATURAL_ORDER = new NaturalComparator();

    /**
     * Singleton instance of {Long#MAX_VALUE} request.
     */
    public static final Consumer REQUEST_MAX = new RequestMaxConsumer();

    /**
     * Returns its input unchanged. The class is stateless, so one shared instance serves every
     * caller.
     */
    static final class IdentityFunction implements Function {
        @Override
        public Object apply(Object t) {
            return t;
        }

        @Override
        public String toString() {
            return "IdentityFunction";
        }
    }

    static final class EmptyRunnable implements Runnable {
        @Override
        public void run() {
        }

        @Override
        public String toString() {
            return "EmptyRunnable";
        }
    }

    static final class EmptyAction implements Action {
        @Override
        public void run() {
        }

        @Override
        public String toString() {
            return "EmptyAction";
        }
    }

    static final class EmptyConsumer implements Consumer {
        @Override
        public void accept(Object v) {

        }

        @Override
        public String toString() {
            return "EmptyConsumer";
        }
    }

    /**
     * Input that is not a Throwable fails the cast with ClassCastException before it reaches
     * RxJavaPlugins.
     */
    static final class ErrorConsumer implements Consumer {
        @Override
        public void accept(Object t) {
            reportError((Throwable) t);
        }

        public void reportError(Throwable error) {
            RxJavaPlugins.onError(error);
        }
    }

    /**
     * Wraps the error so the global handler can tell that it arrived where no onError callback was
     * supplied.
     */
    static final class OnErrorMissingConsumer implements Consumer {
        @Override
        public void accept(Object t) {
            reportMissingError((Throwable) t);
        }

        public void reportMissingError(Throwable error) {
            RxJavaPlugins.onError(new OnErrorNotImplementedException(error));
        }
    }

    static final class EmptyLongConsumer implements LongConsumer {
        @Override
        public void accept(long v) {

        }
    }

    static final class AlwaysTrue implements Predicate {
        @Override
        public boolean test(Object o) {
            return true;
        }
    }

    static final class AlwaysFalse implements Predicate {
        @Override
        public boolean test(Object o) {
            return false;
        }
    }

    /**
     * Returns null. RxJava 2 rejects null items, so this must not be used where the result becomes
     * an emitted value.
     */
    static final class NullCallable implements Callable {
        @Override
        public Object call() {
            return null;
        }
    }

    /**
     * Throws ClassCastException if a is not Comparable and NullPointerException if a is null. b is
     * passed to compareTo unchanged.
     */
    static final class NaturalComparator implements Comparator {
        @SuppressWarnings("unchecked")
        @Override
        public int compare(Object a, Object b) {
            return ((Comparable)a).compareTo(b);
        }
    }

    /**
     * Requests Long.MAX_VALUE, which in Reactive Streams means an unbounded demand with no
     * backpressure.
     */
    static final class RequestMaxConsumer implements Consumer {
        @Override
        public void accept(Object s) {
            requestMax((Subscription) s);
        }

        public void requestMax(Subscription subscription) {
            subscription.request(Long.MAX_VALUE);
        }
    }
}
