/*
 * Declares a seven-argument callable returning an Object, and it also extends MatrixDrawable.
 */
package app.function;

import app.runtime2.MatrixDrawable;

public interface Function7 extends MatrixDrawable {
    public Object invoke(Object argument1, Object argument2, Object argument3, Object argument4, Object argument5, Object argument6, Object argument7);
}
