package app.rx;

import io.reactivex.ObservableEmitter;

/**
 * The emitter handed to BaseRxSubscriber.produce: RxJava's ObservableEmitter under the app's name.
 */
public interface Emitter<T> extends ObservableEmitter<T> {
}
