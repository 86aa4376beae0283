/*
 * Keeps a class-wide map from each key to the list of items registered under it, and both methods
 * are synchronized on the class. Registering the same item twice stores it twice, unregistering
 * removes one occurrence, and emptied lists stay in the map.
 */
package app.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SubscriptionRegistry {
    private static final Map registry = new HashMap<>();

    public synchronized static void register(KeyedItem item) {
        String key = item.getKey();
        List list = null;
        if (registry.containsKey(key)) {
            list = (List) registry.get(key);
        }
        if (list == null) {
            list = new ArrayList();
        }
        list.add(item);
        registry.put(key, list);
    }

    public synchronized static void unregister(KeyedItem item) {
        String key = item.getKey();
        if (registry.containsKey(key)) {
            List list = (List) registry.get(key);
            if (list != null) {
                list.remove(item);
            }
        }
    }
}
