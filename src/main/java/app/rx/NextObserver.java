/*
 * Item, error and completion callbacks, without a subscription Disposable.
 */
package app.rx;

public interface NextObserver {
    void onNext(Object value);

    void onError(Throwable e);

    void onComplete();
}
