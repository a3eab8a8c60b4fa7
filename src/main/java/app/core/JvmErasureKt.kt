/*
 * Finds the runtime class a Kotlin type or classifier erases to, resolving type parameters through
 * their upper bounds.
 */
package app.core

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter

@JvmName("jvmErasureOfType")
fun KClassifier.jvmErasure(): KClass<*> {
    return when (this) {
        is KClass<*> -> this
        is KTypeParameter -> {
            // Prefers the first bound that is a ReflectedClass of neither interface nor annotation
            // kind, then the first bound, and uses Any when there are no bounds.
            val firstClass = upperBounds.firstOrNull { bound ->
                (bound.classifier as? ReflectedClass)?.let { klass ->
                    klass.classKind != ClassKind.INTERFACE && klass.classKind != ClassKind.ANNOTATION_CLASS
                } == true
            } ?: upperBounds.firstOrNull()
            firstClass?.jvmErasure() ?: Any::class
        }
        else -> throw ErasureException("Cannot calculate JVM erasure for type: $this")
    }
}

@JvmName("jvmErasureOfProjection")
fun KType.jvmErasure(): KClass<*> {
    // A type with no classifier throws instead of returning a class.
    return classifier?.jvmErasure()
        ?: throw ErasureException("Cannot calculate JVM erasure for type: $this")
}
