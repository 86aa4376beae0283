/*
 * Callbacks that receive only a subscription Disposable and an error, with no items.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public interface ErrorSubscriber {
    void onSubscribe(Disposable d);

    void onError(Throwable e);
}
