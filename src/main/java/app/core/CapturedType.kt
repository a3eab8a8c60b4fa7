package app.core

/**
 * Represents a captured type built from a [projection].
 */
class CapturedType(val projection: TypeFactory) : CapturedTypeBase {
	/**
	 * Must be assigned before the first read, or the read throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var supertypes : List<TypeVariableInfo>
	override fun toString() = "CapturedType($projection)"
}
