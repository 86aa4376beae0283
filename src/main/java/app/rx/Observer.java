/*
 * Full callback set an Observable delivers to: a Disposable, each untyped item, an error,
 * completion.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public interface Observer {
    void onSubscribe(Disposable d);

    void onNext(Object data);

    void onError(Throwable e);

    void onComplete();
}
