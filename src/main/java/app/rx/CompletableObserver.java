/*
 * Callbacks for a stream without items: a subscription Disposable, an error, or completion.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public interface CompletableObserver {
    void onSubscribe(Disposable d);

    void onError(Throwable e);

    void onComplete();
}
