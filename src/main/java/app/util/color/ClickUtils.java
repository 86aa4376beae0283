/*
 * Debounces taps using one static timestamp shared by all callers.
 */
package app.util.color;

public final class ClickUtils {

    private static long lastClickTime;

    public static final ClickUtils instance = new ClickUtils();

    private ClickUtils() {
    }

    public static final boolean isFastClick(int viewId) {
        // A call within 150 ms of the last accepted one returns true without moving the timestamp;
        // accepted at 1000, a call at 1100 is blocked and one at 1160 passes. abs also covers a
        // clock that moved backwards.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 150) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }
}
