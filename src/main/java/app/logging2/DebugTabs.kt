package app.logging2

/**
 * Every member defaults to a no-op, so implementers override only what they need.
 */
interface DebugTabs {
    fun select(key: String) {}

    fun open(type: String, fileName: String) {}

    fun flush() {}
}
