/*
 * A reflection-side type parameter with a name, a variance, a reified flag and upper bounds,
 * optionally backed by a descriptor. The descriptor constructor derives the other fields and
 * computes the bounds. The descriptor-less constructor leaves upperBounds unset, so they must be
 * assigned before any read or lateinit throws.
 */
package app.core

class TypeParameterImpl(
    private val descriptorOrNull: TypeParameterDescriptor?,
    container: DeclarationContainer,
    override val name: String,
    override val variance: TypeVariance,
    val isReified: Boolean
) : ClassifierBase(container), ReflectTypeParameter, TypeParameterMarker {

    /**
     * Throws IllegalStateException when the object was built without a descriptor.
     */
    val descriptor: TypeParameterDescriptor
        get() = descriptorOrNull ?: throw IllegalStateException(
            "Descriptor-less type parameter: $this"
        )

    @Volatile
    override lateinit var upperBounds: List<JavaType>

    constructor(
        container: DeclarationContainer,
        name: String,
        variance: TypeVariance,
        isReified: Boolean
    ) : this(null, container, name, variance, isReified)

    constructor(
        container: DeclarationContainer,
        descriptor: TypeParameterDescriptor,
        typeSubstitutor: TypeSubstitutor = TypeSubstitutor.empty(),
    ) : this(
        descriptor,
        container,
        descriptor.getName().asString(),
        VarianceMapper.toTypeVariance(descriptor.getVariance()),
        descriptor.isReified()
    ) {
        // Each bound is wrapped in a ProjectedType and substituted, keeping the order; a null
        // result is passed to ReflectionErrors.failSubstitution with the container.
        upperBounds = descriptor.getUpperBounds().map { upperBound ->
            val type = typeSubstitutor.substitute(ProjectedType(upperBound)).type
                ?: ReflectionErrors.failSubstitution(container)
            type
        }
    }
}
