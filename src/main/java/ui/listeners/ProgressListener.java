package ui.listeners;

import app.function.Function0;

/**
 * Receives a result with a Function0, progress ticks and a finish call, and its helper's
 * notifyFinish does nothing.
 */
public interface ProgressListener {

    void onResult(int result, Function0 listener);

    void onTick(int progress);

    void onFinish();

    abstract class ProgressListenerHelper {

        public static void notifyFinish(ProgressListener listener) {
        }
    }

}
