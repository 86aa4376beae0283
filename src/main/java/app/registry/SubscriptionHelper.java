/*
 * Static entry points that forward registration and removal unchanged to SubscriptionRegistry.
 */
package app.registry;

public abstract class SubscriptionHelper {

    public static void register(KeyedItem item) {
        SubscriptionRegistry.register(item);
    }

    /**
     * 手动解除注册
     *
     * @param item 侦听对象
     */
    public static void unregister(KeyedItem item) {
        SubscriptionRegistry.unregister(item);
    }
}
