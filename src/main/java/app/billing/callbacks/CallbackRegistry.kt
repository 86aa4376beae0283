/*
 * Keeps purchase-result callbacks in separate string-keyed maps by group and sku type, and hands
 * each dispatch's results to the matching group. Each dispatch method copies its map's callbacks,
 * empties that map, and then invokes them, so a callback fires once per registration. Only the sku
 * types "subs" and "inapp" are recognised: other types are ignored when adding and fire nothing
 * when dispatching. The maps are plain HashMaps with no locking.
 */
package app.billing.callbacks

class CallbackRegistry {
    /**
     * Holds at most one entry, because setGlobalCallback empties this map before every insert.
     */
    private val globalCallbacks = HashMap<String, Function3<Boolean, String, List<Any>, Unit>>()
    private val subsSingleCallbacks = HashMap<String, Function3<Boolean, String, List<Any>, Unit>>()
    private val inappSingleCallbacks = HashMap<String, Function3<Boolean, String, List<Any>, Unit>>()
    private val subsRecurringCallbacks = HashMap<String, Function3<Boolean, String, List<Any>, Unit>>()
    private val inappRecurringCallbacks = HashMap<String, Function3<Boolean, String, List<Any>, Unit>>()
    private val subsKeyedCallbacks = HashMap<String, Function3<Boolean, String, List<Any>, Unit>>()
    private val inappKeyedCallbacks = HashMap<String, Function3<Boolean, String, List<Any>, Unit>>()
    /**
     * Unconditional callbacks take only the success flag and message, not a purchase list, and
     * fire regardless of sku type.
     */
    private val unconditionalCallbacks = HashMap<String, Function2<Boolean, String, Unit>>()
    /**
     * Nothing in this class adds to this map; it is only emptied by clearAll and removeCallbacks.
     */
    private val pendingCallbacks = HashMap<String, Any?>()

    /**
     * Walks the entry iterator and removes each entry whose key equals key; a missing key leaves
     * the map unchanged.
     */
    private fun removeKeyFrom(map: MutableMap<String, *>, key: String) {
        val it = map.entries.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            if (entry.key == key) {
                it.remove()
            }
        }
    }

    /**
     * Example: with two "subs" single callbacks and skuType "subs", both run with the same
     * arguments, the subs map ends up empty, and the inapp map is untouched.
     */
    fun dispatchPurchases(skuType: String, success: Boolean, msg: String, purchases: List<Any>) {
        val callbacks = mutableListOf<Function3<Boolean, String, List<Any>, Unit>>()
        when (skuType) {
            "subs" -> {
                callbacks.addAll(subsSingleCallbacks.values)
                // The map is cleared before any callback runs, so a callback that registers
                // another during the loop keeps that new one for the next dispatch.
                subsSingleCallbacks.clear()
            }
            "inapp" -> {
                callbacks.addAll(inappSingleCallbacks.values)
                inappSingleCallbacks.clear()
            }
        }
        callbacks.forEach { it.invoke(success, msg, purchases) }
    }

    fun dispatchUnconditional(success: Boolean, msg: String) {
        val callbacks = mutableListOf<Function2<Boolean, String, Unit>>()
        callbacks.addAll(unconditionalCallbacks.values)
        unconditionalCallbacks.clear()
        callbacks.forEach { it.invoke(success, msg) }
    }

    /**
     * Drops the key from every map, so one key unregisters its callbacks across all groups and sku
     * types.
     */
    fun removeCallbacks(key: String) {
        removeKeyFrom(globalCallbacks, key)
        removeKeyFrom(subsSingleCallbacks, key)
        removeKeyFrom(inappSingleCallbacks, key)
        removeKeyFrom(subsRecurringCallbacks, key)
        removeKeyFrom(inappRecurringCallbacks, key)
        removeKeyFrom(subsKeyedCallbacks, key)
        removeKeyFrom(inappKeyedCallbacks, key)
        removeKeyFrom(unconditionalCallbacks, key)
        removeKeyFrom(pendingCallbacks, key)
    }

    fun clearAll() {
        globalCallbacks.clear()
        subsSingleCallbacks.clear()
        inappSingleCallbacks.clear()
        subsRecurringCallbacks.clear()
        inappRecurringCallbacks.clear()
        inappKeyedCallbacks.clear()
        subsKeyedCallbacks.clear()
        unconditionalCallbacks.clear()
        pendingCallbacks.clear()
    }

    fun addUnconditionalCallback(key: String, callback: Function2<Boolean, String, Unit>) {
        // Adding again with the same key replaces the earlier callback.
        unconditionalCallbacks[key] = callback
    }

    /**
     * After firing, the global callback is gone, so setGlobalCallback must be called again before
     * the next global dispatch.
     */
    fun dispatchGlobal(success: Boolean, msg: String, purchases: List<Any>) {
        val callbacks = mutableListOf<Function3<Boolean, String, List<Any>, Unit>>()
        callbacks.addAll(globalCallbacks.values)
        globalCallbacks.clear()
        callbacks.forEach { it.invoke(success, msg, purchases) }
    }

    fun addKeyedCallback(skuType: String, key: String, callback: Function3<Boolean, String, List<Any>, Unit>) {
        when (skuType) {
            "inapp" -> inappKeyedCallbacks[key] = callback
            "subs" -> subsKeyedCallbacks[key] = callback
        }
    }

    /**
     * The same result list is passed unchanged to every keyed callback of that sku type.
     */
    fun dispatchKeyed(skuType: String, success: Boolean, msg: String, list: List<Any>) {
        val callbacks = mutableListOf<Function3<Boolean, String, List<Any>, Unit>>()
        when (skuType) {
            "inapp" -> {
                callbacks.addAll(inappKeyedCallbacks.values)
                inappKeyedCallbacks.clear()
            }
            "subs" -> {
                callbacks.addAll(subsKeyedCallbacks.values)
                subsKeyedCallbacks.clear()
            }
        }
        callbacks.forEach { it.invoke(success, msg, list) }
    }

    /**
     * Replaces any existing global callback, even one stored under a different key.
     */
    fun setGlobalCallback(key: String, callback: Function3<Boolean, String, List<Any>, Unit>) {
        globalCallbacks.clear()
        globalCallbacks[key] = callback
    }

    /**
     * dispatchRecurring also empties this group after firing, so a callback added here runs once
     * unless it is added again.
     */
    fun addRecurringCallback(key: String, skuType: String, callback: Function3<Boolean, String, List<Any>, Unit>) {
        when (skuType) {
            "subs" -> subsRecurringCallbacks[key] = callback
            "inapp" -> inappRecurringCallbacks[key] = callback
        }
    }

    fun dispatchRecurring(skuType: String, success: Boolean, msg: String, purchases: List<Any>) {
        val callbacks = mutableListOf<Function3<Boolean, String, List<Any>, Unit>>()
        when (skuType) {
            "subs" -> {
                callbacks.addAll(subsRecurringCallbacks.values)
                subsRecurringCallbacks.clear()
            }
            "inapp" -> {
                callbacks.addAll(inappRecurringCallbacks.values)
                inappRecurringCallbacks.clear()
            }
        }
        callbacks.forEach { it.invoke(success, msg, purchases) }
    }

    /**
     * Takes key first and then skuType, the reverse of addKeyedCallback's order.
     */
    fun addSingleCallback(key: String, skuType: String, callback: Function3<Boolean, String, List<Any>, Unit>) {
        when (skuType) {
            "subs" -> subsSingleCallbacks[key] = callback
            "inapp" -> inappSingleCallbacks[key] = callback
        }
    }
}
