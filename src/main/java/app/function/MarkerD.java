/*
 * Declares an empty interface whose sole content is extending MatrixDrawable.
 */
package app.function;

import app.runtime2.MatrixDrawable;

public interface MarkerD extends MatrixDrawable {
}
