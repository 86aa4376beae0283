/*
 * Declares a one-argument callable returning Object, also extending MatrixDrawable.
 */
package app.function;

import app.runtime2.MatrixDrawable;

public interface Function1 extends MatrixDrawable {
    public Object invoke(Object argument1);
}
