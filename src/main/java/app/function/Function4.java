/*
 * Declares a four-argument callable returning Object, also extending MatrixDrawable.
 */
package app.function;

import app.runtime2.MatrixDrawable;

public interface Function4 extends MatrixDrawable {
    public Object invoke(Object argument1, Object argument2, Object argument3, Object argument4);
}
