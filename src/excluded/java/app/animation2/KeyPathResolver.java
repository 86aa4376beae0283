/*
 * Callback contract for resolving a value into a Pair result, and for resolving a key path at a
 * given depth into a list accumulator.
 */
package app.animation2;

import java.util.List;

import app.value.Pair;

public interface KeyPathResolver {
    void resolveValue(Object value, Pair result);

    void resolveKeyPath(KeyPath currentPartialKeyPath,
                        int depth,
                        List accumulator,
                        KeyPath resolvedElementKeyPath);
}
