package app.rx

import io.reactivex.ObservableEmitter

/**
 * Hands an RxJava emitter on as the app's Emitter.
 */
class EmitterWrapper<T>(emitter: ObservableEmitter<T>) : Emitter<T>, ObservableEmitter<T> by emitter
