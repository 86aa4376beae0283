package app.rx;

import io.reactivex.disposables.Disposable;

/**
 * Handed to OnSubscribeFn; adds disposal hooks to the NextObserver callbacks.
 */
public interface Emitter extends NextObserver {

    boolean isDisposed();

    void setDisposable(Disposable s);

    void setCancellable(s7.e_2 c);
}
