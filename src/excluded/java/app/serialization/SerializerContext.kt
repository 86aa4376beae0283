/*
 * Sealed base whose subclasses serialize a value for a descriptor, take item registrations, report
 * whether they are enabled and look up contextual or named serializers.
 */
package app.serialization

import app.serializer.ContextualSerializer
import app.serializer.SerializedValue
import app.serializer.ValueSerializer
import app.util2.NamedDescriptor

sealed class SerializerContext {
    abstract fun serializeValue(k: NamedDescriptor, v: Any?): SerializedValue
    abstract fun register(item: BaseItem)
    abstract fun getContextual(k: NamedDescriptor, a: List<Any> = emptyList()): ValueSerializer
    abstract fun isEnabled(): Boolean
    abstract fun findSerializer(k: NamedDescriptor, name: String): ContextualSerializer?
}
