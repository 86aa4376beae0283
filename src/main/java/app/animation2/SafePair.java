/*
 * Mutable two-object pair whose values are set through setValues, with comparison and hashing that
 * both tolerate nulls.
 */
package app.animation2;

import androidx.core.util.Pair;

public class SafePair {
    Object first;
    Object second;

    private static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object o) {
        // Equality is checked against androidx Pair instances, comparing first and second element
        // by element.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair p = (Pair) o;
        return objectsEqual(p.first, this.first) && objectsEqual(p.second, this.second);
    }

    @Override
    public int hashCode() {
        // Each null side contributes 0 before the XOR, and because setValues can change both
        // fields, the hash changes with them.
        return (this.first == null ? 0 : this.first.hashCode()) ^ (this.second != null ? this.second.hashCode() : 0);
    }

    public void setValues(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
