/*
 * Declares a two-argument callable returning Object, also extending MatrixDrawable.
 */
package app.function;

import app.runtime2.MatrixDrawable;

public interface Function2 extends MatrixDrawable {
    public Object invoke(Object argument1, Object argument2);
}
