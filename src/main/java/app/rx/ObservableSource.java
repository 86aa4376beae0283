/*
 * Single-method source that Observable implements; subscribe attaches an Observer to it.
 */
package app.rx;

public interface ObservableSource {

    void subscribe(Observer observer);
}
