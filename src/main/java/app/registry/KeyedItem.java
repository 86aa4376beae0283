/*
 * Base for objects that the registry files under the string getKey returns.
 */
package app.registry;

public abstract class KeyedItem {
    public abstract String getKey();
}
