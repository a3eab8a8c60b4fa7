package app.core

import kotlin.reflect.KClass
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy

/**
 * Collects contextual and polymorphic serializers.
 */
public interface SerializersModuleBuilder {
    /** Registers the [serializer] of the given [kClass] through [registerSerializerProvider]. */
    public fun <T : Any> registerSerializer(kClass: KClass<T>, serializer: KSerializer<T>) {
        // The provider ignores the type-argument serializers it receives and always returns this
        // one serializer. This suits classes with no generic parameters, whose serializer does not
        // depend on any argument serializers.
        registerSerializerProvider(kClass) { serializer }
    }

    /** Registers the [provider] producing the serializer for the given [kClass]. */
    public fun <T : Any> registerSerializerProvider(
        kClass: KClass<T>,
        provider: (List<KSerializer<*>>) -> KSerializer<*>,
    )

    /** Adds the [actualSerializer] of the given [actualClass] to the polymorphic scope of [baseClass] */
    public fun <Base : Any, Sub : Base> registerPolymorphic(
        baseClass: KClass<Base>,
        actualClass: KClass<Sub>,
        actualSerializer: KSerializer<Sub>,
    )

    /**
     * Adds the default [defaultSerializerProvider] for a [baseClass].
     */
    public fun <Base : Any> registerDefaultPolymorphic(
        baseClass: KClass<Base>,
        defaultSerializerProvider: (Base) -> SerializationStrategy<Base>?,
    )

    /**
     * Adds a [defaultDeserializerProvider] for a [baseClass].
     * [defaultDeserializerProvider] maps a class name to the deserializer to use for it.
     */
    public fun <Base : Any> registerDefaultDeserializer(
        baseClass: KClass<Base>,
        defaultDeserializerProvider: (className: String?) -> DeserializationStrategy<Base>?,
    )
}
