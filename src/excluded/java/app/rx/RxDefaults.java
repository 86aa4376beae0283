/*
 * Reads the rx2.buffer-size system property once at class load, defaulting to 128 and clamping to
 * at least 1, so 0 gives 1.
 */
package app.rx;

public abstract class RxDefaults implements t9.a_2 {
    static final int bufferSize;

    public static int getBufferSize() {
        return bufferSize;
    }

    static {
        int buffer = Integer.getInteger("rx2.buffer-size", 128);
        bufferSize = Math.max(1, buffer);
    }
}
