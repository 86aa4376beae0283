/*
 * Declares a callable that takes no arguments and returns an Object.
 */
package app.function;

public interface Function0 {
    public Object invoke();
}
