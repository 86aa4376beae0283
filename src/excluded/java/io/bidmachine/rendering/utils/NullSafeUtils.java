/*
 * Runs an Executable on a value only when it is non-null, returning whether it ran.
 */
package io.bidmachine.rendering.utils;

public abstract class NullSafeUtils {

    public static boolean executeIfNotNull(Executable executable, Object t) {
        if (t != null) {
            executable.execute(t);
            return true;
        }
        return false;
    }
}
