/*
 * The same three callbacks as CompletableObserver, declared under another type name.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public interface CompletableSubscriber {
  void onComplete();
  void onError(Throwable t);
  void onSubscribe(Disposable d);
}
