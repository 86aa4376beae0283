package collection

import app.state2.ValueState

/**
 * Creators (by key name) asked in registration order for the handler of a new pool key; the first non-null
 * answer wins.
 */
class CreatorRegistry {
    private val creators = ArrayList<(String) -> ValueState?>()

    fun register(creator: (String) -> ValueState?) {
        creators.add(creator)
    }

    fun getHandle(key: Any): ValueState? {
        // Pool keys are names; a key of another type has no creator.
        if (key !is String) return null
        for (creator in creators) {
            creator(key)?.let { return it }
        }
        return null
    }
}
