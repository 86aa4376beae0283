/*
 * Mutable insets in dp, zero by default, that the dialogs turn into root-layout padding and add to
 * the content width. Equality tolerates float rounding.
 */
package app.feedback;

import java.util.Objects;

final class Margin {
    public float left;
    public float top;
    public float right;
    public float bottom;

    Margin() {
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || Margin.class != other.getClass()) {
            return false;
        }
        Margin that = (Margin) other;
        // Each side must differ by less than 1e-7. A NaN side fails the comparison, so such a
        // margin equals only itself.
        return Math.abs(that.left - this.left) < 1.0E-7f && Math.abs(that.top - this.top) < 1.0E-7f && Math.abs(that.right - this.right) < 1.0E-7f && Math.abs(that.bottom - this.bottom) < 1.0E-7f;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Float.valueOf(this.left), Float.valueOf(this.top), Float.valueOf(this.right), Float.valueOf(this.bottom));
    }

    @Override
    public String toString() {
        return "Margin{left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + "}";
    }
}
