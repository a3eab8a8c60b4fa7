/*
 * Resolves the descriptor that a SerializersModule has registered for the class captured by a
 * contextual descriptor, looking through wrapping descriptors recursively; contextualize builds
 * such a descriptor from an original and a class.
 */
package app.core

import kotlin.reflect.KClass
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.modules.SerializersModule

/**
 * Class captured by a contextual descriptor, looking through wrapping descriptors.
 */
internal val SerialDescriptor.capturedKClass: KClass<*>?
    get() = when (this) {
        is ContextualDescriptor -> context
        is WrappedDescriptor -> original.capturedKClass
        else -> null
    }

internal fun SerializersModule.getContextualDescriptor(descriptor: SerialDescriptor): SerialDescriptor? {
    // Returns null when no class is captured or the module has no contextual serializer for it.
    return descriptor.capturedKClass?.let { getContextual(it) }?.descriptor
}

internal fun SerialDescriptor.contextualize(
    context: KClass<*>,
): SerialDescriptor = ContextualDescriptor(this, context)
