package callback

open class CallbackRegistry {
    private val listeners = HashSet<Any?>()
    fun invokeAll(call: (Any?) -> Unit) {
        if (listeners.isEmpty()) return
        // Iterate over a snapshot so callbacks may change the set meanwhile
        val localHashSet = HashSet<Any?>().also { it.addAll(listeners) }
        localHashSet.forEach {
            // Skip listeners that an earlier callback removed during this pass.
            if (listeners.contains(it))
                call(it)

        }
    }
}
