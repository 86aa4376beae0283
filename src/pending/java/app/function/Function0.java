package app.function;

import app.runtime2.MatrixDrawable;

/**
 * Zero-argument function; invoke returns an untyped Object that callers must cast.
 */
public interface Function0 extends MatrixDrawable {
    public Object invoke();
}
