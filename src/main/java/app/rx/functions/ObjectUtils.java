package app.rx.functions;

import io.reactivex.functions.BiPredicate;

/**
 * Small helper methods for comparisons and argument checks.
 */
public abstract class ObjectUtils {

    /**
     * A singleton predicate that checks two objects for equality.
     */
    static final BiPredicate EQUALS = new EqualsPredicate();

    /**
     * Compares two integer values.
     * @param a the first value
     * @param b the second value
     * @return negative value if a &lt; b; zero if a == b; positive value if a &gt; b
     */
    public static int compareInts(int a, int b) {
        // Uses comparisons rather than a - b, which would overflow. For example, MIN_VALUE - 1
        // wraps to a positive number and would reverse the order.
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    /**
     * Compares two long values.
     * @param a the first value
     * @param b the second value
     * @return negative value if a &lt; b; zero if a == b; positive value if a &gt; b
     */
    public static int compareLongs(long a, long b) {
        // A long difference can overflow and cannot be narrowed to int safely, so the values are
        // compared directly.
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    /**
     * Check if two objects are equals (if both are null, they are considered equals)
     *
     * @param first The first object to compare
     * @param second The second object to compare
     * @return true if both objects are equals
     */
    public static boolean objectsEqual(Object first, Object second) {
        // The identity check covers the case where both are null. Otherwise the result depends on
        // first.equals, so it is only symmetric if that equals method is.
        return first == second || (first != null && first.equals(second));
    }

    /**
     * Verifies that the given object reference is not null, throwing a NullPointerException otherwise.
     *
     * @param object the object to verify
     * @param message the exception message
     * @return the original {@code object}
     * @throws NullPointerException if {@code object} is {@code null}
     */
    public static Object requireNonNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    /**
     * Verifies that the given number is positive.
     * @param n the number to verify
     * @param name the parameter name or message to print before the number
     * @return the verified positive number
     * @throws IllegalArgumentException if {@code n} is zero or negative
     */
    public static int requirePositive(int n, String name) {
        // Zero is rejected as well. For example, requirePositive(0, "count") throws with "count >
        // 0 required but it was 0".
        if (n <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + n);
        }
        return n;
    }

    /**
     * Equality that treats two nulls as equal, exposed as a shared BiPredicate.
     */
    static final class EqualsPredicate implements BiPredicate {
        @Override
        public boolean test(Object first, Object second) {
            return objectsEqual(first, second);
        }
    }
}
