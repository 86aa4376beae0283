/*
 * Declares a single no-argument notification, onFinished, that signals completion.
 */
package app.listener;

public interface Callback {
    void onFinished();
}
