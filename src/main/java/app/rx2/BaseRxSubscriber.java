/*
 * Runs produce on a worker scheduler and delivers what it emits on the Android main thread. Each
 * constructor creates and subscribes the Observable immediately, and it wraps the raw emitter in
 * EmitterWrapper before produce sees it. The protected constructors route the four events to the
 * overridable hook methods, which do nothing by default. The public constructor sends the events
 * to the given Observer instead, and the hooks are not called.
 */
package app.rx2;

import java.io.IOException;

import app.rx.Emitter;
import app.rx.EmitterWrapper;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava2 后台异步请求：produce() 在子线程运行，请求完毕调用 emitter 的 onNext 把数据推送下去，回调在主线程执行
 */
public abstract class BaseRxSubscriber<T> {

    /**
     * Subscription happens inside the constructor, so produce may start on the io thread before a
     * subclass constructor has finished assigning its fields.
     */
    public  BaseRxSubscriber(Observer<T> observer) {
        // An IOException or InterruptedException thrown by produce is caught by Observable.create
        // and delivered to the observer as onError.
        Observable.<T>create(emitter -> produce(new EmitterWrapper<>(emitter)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    public void onComplete2() {

    }

    public void onNext2(T value) {

    }

    public void onError2(Throwable e) {

    }

    public void onSubscribe2(Disposable d) {

    }

    /**
     * 此处运行在 subscribeOn 指定的子线程
     */
    public void produce(Emitter<T> emitter) throws IOException, InterruptedException {

    }

    protected BaseRxSubscriber() {
        Observable.<T>create(emitter -> produce(new EmitterWrapper<>(emitter)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new Observer<T>() {
                    @Override
                    public void onComplete() {
                        onComplete2();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onError2(e);
                    }

                    @Override
                    public void onNext(T value) {
                        onNext2(value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        onSubscribe2(d);
                    }
                });
    }

    /**
     * Uses the same pipeline as the no-argument constructor, except that produce runs on the
     * caller's scheduler instead of Schedulers.io().
     */
    protected BaseRxSubscriber(Scheduler subscribeScheduler) {
        Observable.<T>create(emitter -> produce(new EmitterWrapper<>(emitter)))
                .subscribeOn(subscribeScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new Observer<T>() {
                    @Override
                    public void onComplete() {
                        onComplete2();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onError2(e);
                    }

                    @Override
                    public void onNext(T value) {
                        onNext2(value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        onSubscribe2(d);
                    }
                });
    }
}
