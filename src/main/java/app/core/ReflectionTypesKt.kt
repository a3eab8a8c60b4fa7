package app.core

/**
 * Type parameters are concatenated from this class outward through each containing class,
 * innermost first.
 */
public fun TypeInfo<*>.getAllSupertypes(): List<StringNamedArgument> =
    generateSequence(this) { getContainingClass(it) }.flatMap { getTypeParameterIterable(it) }.toList()

public fun failJavaTypeUnsupported(): Nothing {
    throw ReflectionUnsupportedError("javaType for captured types is not supported")
}

public fun getContainingClass(kclass: TypeInfo<*>): TypeInfo<*>? {
    // Only inner classes yield a containing class. For any other class, or a null
    // declaringClass, the chain ends. TypeInfo has no inner flag: an inner class is the one whose
    // Java class is not static.
    val classOfType = ClassBridge.javaClassOf(kclass)
    val javaClass = when {
        !java.lang.reflect.Modifier.isStatic(classOfType.modifiers) -> classOfType.declaringClass
        else -> return null
    } ?: return null
    return ClassBridge.typeInfoOf(javaClass)
}

public fun getTypeParameterIterable(kclass: TypeInfo<*>): Iterable<StringNamedArgument> =
    kclass.typeParameters

/**
 * Replaces every projected argument of the type with a captured type and rebuilds the type from them.
 * Returns null when the classifier is not a class, all arguments are invariant,
 * or the number of arguments does not match the collected type parameters.
 */
internal fun approximateCapturedType(type: JavaType): JavaType? {
    val classifier = type.classifier as? TypeInfo<*> ?: return null
    val arguments = type.arguments

    // Fast fail
    if (arguments.all { it.variance == ProjectionVariance.INVARIANT }) return null

    val supertypes = classifier.getAllSupertypes()
    // Argument i is paired with collected parameter i, so the counts must match.
    if (supertypes.size != arguments.size) return null

    val typeParametersSubstitution = arguments.map {
        if (it.variance == ProjectionVariance.INVARIANT) {
            it
        } else {
            // Only IN projections keep their type, as the captured lower bound. OUT and star
            // projections get null.
            val javaType = it.type?.takeIf { _ -> it.variance == ProjectionVariance.IN }

            TypeArgument.invariant(CapturedKotlinType(javaType, CapturedProjection(it), false))
        }
    }
    // The substitution is built before supertypes are set, so the bounds below are rewritten in
    // terms of the captured types.
    val substitution = ArgumentSubstitutor.create(
        classifier,
        typeParametersSubstitution,
        false
    )

    arguments.forEachIndexed { index, it ->
        if (it.variance != ProjectionVariance.INVARIANT) {
            // The parameter's upper bounds are rewritten through the substitution. An OUT
            // projection also adds its own type.
            val supertypeArgument = supertypes[index].upperBounds.mapTo(ArrayList<JavaType>()) { up ->
                substitution.substitute(up).type!!
            }

            if (it.variance == ProjectionVariance.OUT) supertypeArgument += it.type!!
            val projection = typeParametersSubstitution[index].type
            (projection as CapturedKotlinType).typeConstructor.initSupertypes(supertypeArgument)
        }
    }
    // Nullability and annotations are kept, and the function-type and not-null flags are cleared.
    return ResolvedJavaType(
        classifier = classifier,
        typeParametersSubstitution,
        isMarkedNullable = type.isMarkedNullable,
        annotations = type.annotations,
        abbreviatedType = (type as? BaseJavaType)?.abbreviatedType,
        isDefinitelyNotNullType = false,
        isNothingType = false,
        isExtensionFunctionType = false,
        abbreviatedTypeData = (type as? BaseJavaType)?.ownerClass
    )
}
