package app.core

/**
 * Runtime representation of a Kotlin type.
 */
public interface TypeInfo<T> : Nameable, Annotated, Serializable {
    /**
     * The qualified name of the type.
     */
    public val name: String

    /**
     * A human-readable label of the type.
     */
    public val label: String

    /**
     * The type parameters of the type.
     */
    public val typeParameters: List<TypeParameterInfo>

    /**
     * The type arguments that are applied to the type.
     */
    public val typeArguments: List<TypeVariableInfo>

    /**
     * All members of the type.
     */
    public val members: Collection<MemberInfo<T>>

    /**
     * Whether the type is abstract.
     */
    public val isAbstract: Boolean

    /**
     * Whether the type is final / sealed / unsubclassable.
     */
    public val isFinal: Boolean
    /**
     * Reports whether the given value, which may be null, is accepted by this type.
     */
    public fun accepts(value: Any?): Boolean
    /**
     * Redeclared here so that every implementation has to supply its own hashCode.
     */
    override fun hashCode(): Int
}
