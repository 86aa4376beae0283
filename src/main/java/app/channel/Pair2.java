/*
 * Two-element value holder with a private constructor, built only through of. Equality and hashing
 * use both elements and treat two null elements as equal, so pairs holding equal or both-null
 * values behave alike as map keys. Only the first element has a getter.
 */
package app.channel;

final class Pair2 {
    private final Object first;
    private final Object second;

    private Pair2(Object first, Object second) {
        super();
        this.first = first;
        this.second = second;
    }

    public static Pair2 of(Object first, Object second) {
        return new Pair2(first, second);
    }


    public Object getFirst() {
        return first;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes rather than using instanceof keeps equality symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Pair2 other = (Pair2) obj;
        if (first == null) {
            if (other.first != null) {
                return false;
            }
        } else if (!first.equals(other.first)) {
            return false;
        }
        if (second == null) {
            if (other.second != null) {
                return false;
            }
        } else if (!second.equals(other.second)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Standard 31-multiplier combination: with element hashes 2 and 3, the result is
        // (31*1+2)*31+3 = 1026, and a null element counts as 0.
        result = prime * result + ((first == null) ? 0 : first.hashCode());
        result = prime * result + ((second == null) ? 0 : second.hashCode());
        return result;
    }
}
