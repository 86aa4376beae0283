/*
 * Abstract base for a reactive source. The static factories create and just, and the operators
 * map, subscribeOn and observeOnBuffered, each build an io.reactivex operator object and return
 * what x7.a_2.break_ gives back for it. The operators pass this as the upstream, so calls chain
 * into a pipeline. The final subscribe method is the path to the subclass hook subscribeActual,
 * while subscribeSafe and observeOn are thin front ends over subscribe and observeOnBuffered.
 */
package app.rx;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.observable.ObservableJust;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.internal.operators.observable.ObservableObserveOn;
import io.reactivex.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.observers.SafeObserver;

public abstract class Observable implements ObservableSource {

    /**
     * Wraps the observer in a SafeObserver unless it already is one, so a SafeObserver is never
     * wrapped twice; both branches still go through subscribe and its error handling.
     */
    public final void subscribeSafe(Observer s) {
        u7.b_2.new_(s, "s is null");
        if (s instanceof SafeObserver) {
            subscribe(s);
        } else {
            subscribe(new SafeObserver(s));
        }
    }

    public static Observable just(Object item) {
        u7.b_2.new_(item, "The item is null");
        return x7.a_2.break_(new ObservableJust(item));
    }

    /**
     * The default Observable buffer size, which can be tuned with a system parameter
     * @return the default Observable buffer size.
     */
    public static int defaultBufferSize() {
        return RxDefaults.getBufferSize();
    }

    /**
     * Subclass hook called from subscribe with the observer that x7.a_2.super_ returned, not the
     * caller's original object.
     */
    protected abstract void subscribeActual(Observer observer) ;

    public static Observable create(final OnSubscribeFn source) {
        u7.b_2.new_(source, "source is null");
        return x7.a_2.break_(new ObservableCreate(source));
    }

    public final Observable map(s7.g_2 mapper) {
        u7.b_2.new_(mapper, "mapper is null");
        return x7.a_2.break_(new ObservableMap(this, mapper));
    }

    @Override
    public final void subscribe(Observer observer) {
        u7.b_2.new_(observer, "observer is null");
        try {
            // The observer is replaced by what x7.a_2.super_ returns for this source, and that
            // replacement is what gets checked and passed on.
            observer = x7.a_2.super_(this, observer);

            u7.b_2.new_(observer, "Plugin returned null Observer");

            subscribeActual(observer);
        } catch (NullPointerException ex) {
            throw ex;
        } catch (Throwable ex) {
            // Fatal JVM errors such as VirtualMachineError escape here unwrapped; anything else
            // goes to x7.a_2.catch_ before being wrapped.
            Exceptions.throwIfFatal(ex);
            x7.a_2.catch_(ex);
            // report the error, then rethrow it wrapped in a NullPointerException
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(ex);
            throw npe;
        }
    }

    public final Observable subscribeOn(Scheduler2 scheduler) {
        u7.b_2.new_(scheduler, "scheduler is null");
        return x7.a_2.break_(new ObservableSubscribeOn(this, scheduler));
    }

    public final Observable observeOnBuffered(Scheduler2 scheduler, boolean delayError, int bufferSize) {
        u7.b_2.new_(scheduler, "scheduler is null");
        u7.b_2.try_(bufferSize, "bufferSize");
        return x7.a_2.break_(new ObservableObserveOn(this, scheduler, delayError, bufferSize));
    }

    public final Observable observeOn(Scheduler2 scheduler) {
        // Uses delayError false and defaultBufferSize, which is 128 unless the rx2.buffer-size
        // property says otherwise.
        return observeOnBuffered(scheduler, false, Observable.defaultBufferSize());
    }


}
