/*
 * Matches a path of string keys against key patterns where "*" stands for any single key, "**" for
 * any run of keys, and "__container" matches at every level. addKey and withResolver never change
 * the receiver: they copy the keys into a new ArrayList and return the copy. A tree walk uses
 * these methods together at each level. matchesAt decides whether to inspect a node, fullyMatches
 * decides whether the node is a target, propagatesAt decides whether to descend, and resolveDepth
 * says how far to advance the pattern index.
 */
package app.animation2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyPath {
    private final List<String> keys;
    private KeyPathResolver resolver;

    public KeyPath(String... keys) {
        this.keys = Arrays.asList(keys);
    }

    private boolean isContainerKey(String key) {
        return key.equals("__container");
    }

    private boolean endsWithGlobstar() {
        return this.keys.get(this.keys.size() - 1).equals("**");
    }

    // Copy constructor
    private KeyPath(KeyPath keyPath) {
        // The copy into an ArrayList matters because the public constructor wraps the varargs with
        // Arrays.asList, which is fixed-size, so the add call in addKey would throw on an uncopied
        // list.
        this.keys = new ArrayList<>(keyPath.keys);
        this.resolver = keyPath.resolver;
    }

    public KeyPath addKey(String key) {
        KeyPath newKeyPath = new KeyPath(this);
        newKeyPath.keys.add(key);
        return newKeyPath;
    }

    public boolean matchesAt(String key, int index) {
        if (isContainerKey(key)) {
            return true;
        }
        if (index >= this.keys.size()) {
            return false;
        }
        return this.keys.get(index).equals(key) ||
                this.keys.get(index).equals("**") ||
                this.keys.get(index).equals("*");
    }

    public boolean fullyMatches(String key, int index) {
        if (index >= this.keys.size()) {
            return false;
        }
        boolean isLastKey = index == this.keys.size() - 1;
        String keyPatternAtIndex = this.keys.get(index);
        if (!keyPatternAtIndex.equals("**")) {
            boolean matchesPattern = keyPatternAtIndex.equals(key) || keyPatternAtIndex.equals("*");
            // Example: keys ["a","**"] with key "a" at index 0 gives true, because a trailing
            // globstar lets the second-to-last pattern count as the end.
            return (isLastKey || (index == this.keys.size() - 2 && endsWithGlobstar())) && matchesPattern;
        }

        // Keys ["**","b"] with key "b" at index 0 take this branch and return true, since "b" is
        // the last pattern.
        if (!isLastKey && this.keys.get(index + 1).equals(key)) {
            return index == this.keys.size() - 2 || (index == this.keys.size() - 3 && endsWithGlobstar());
        } else if (isLastKey) { // Trailing globstar should cause everything to match
            return true;
        } else {
            if (index + 1 < this.keys.size() - 1) {
                return false;
            }
            return this.keys.get(index + 1).equals(key);
        }
    }

    public boolean propagatesAt(String key, int index) {
        if (key.equals("__container")) {
            return true;
        }
        return !(index >= this.keys.size() - 1 && !this.keys.get(index).equals("**"));
    }

    public KeyPathResolver getResolver() {
        return resolver;
    }

    public KeyPath withResolver(KeyPathResolver resolver) {
        KeyPath newKeyPath = new KeyPath(this);
        newKeyPath.resolver = resolver;
        return newKeyPath;
    }

    public String toString() {
        return "KeyPath{keys=" + this.keys + ",resolved=" + (this.resolver != null) + '}';
    }

    /**
     * Returns how many pattern slots to advance: 0 for a container or a trailing "**", 1 past an
     * ordinary pattern, and 2 to skip a "**" together with the key that follows it. depth must be
     * below the key count.
     */
    public int resolveDepth(String key, int depth) {
        if (isContainerKey(key)) {
            return 0;
        }
        if (!this.keys.get(depth).equals("**")) {
            return 1;
        }
        if (depth == this.keys.size() - 1) {
            return 0;
        }
        if (this.keys.get(depth + 1).equals(key)) {
            return 2;
        }
        return 0;
    }

}
