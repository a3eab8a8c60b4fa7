/*
 * Two ways to produce a serializer from type-argument serializers: pass them to a stored factory,
 * or ignore them and return one fixed serializer.
 */
package app.core

import kotlinx.serialization.KSerializer

sealed class SerializerProvider {
    abstract fun createSerializer(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*>

    class FactorySerializerProvider(val factory: (List<KSerializer<*>>) -> KSerializer<*>) : SerializerProvider() {
        override fun createSerializer(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*> =
            factory(typeArgumentsSerializers)
    }

    /**
     * Returns this same instance for any type arguments.
     */
    class FixedSerializerProvider(val serializer: KSerializer<*>) : SerializerProvider() {
        override fun createSerializer(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*> = serializer
    }
}
