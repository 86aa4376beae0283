/*
 * Routes debug and warning messages to the LogBackend set on the shared INSTANCE, and drops them
 * while none is set.
 */
package app.logging;

public final class Logger2 {

    public static final Logger2 INSTANCE = new Logger2();


    public LogBackend delegate;

    public static void debug(String message, Object... args) {
        // Read once into a local so the null check and the call see the same backend.
        LogBackend delegate = INSTANCE.delegate;
        if (delegate != null) {
            delegate.d(message, args);
        }
    }

    public static void warn(String message, Object... args) {
        LogBackend delegate = INSTANCE.delegate;
        if (delegate != null) {
            delegate.w(message, args);
        }
    }

}
