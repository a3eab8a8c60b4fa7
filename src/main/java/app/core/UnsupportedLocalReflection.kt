/*
 * Reflection container that rejects introspection of local declarations. Listing functions,
 * properties or the Java class, and looking members up by name, all throw
 * OperationNotSupportedException.
 */
package app.core

object UnsupportedLocalReflection : DeclarationContainer() {
    override val functions: Collection<MemberFunction>
        get() = unsupported()

    override val javaClass: Class<*>?
        get() = unsupported()

    override val properties: Collection<MemberProperty>
        get() = unsupported()

    override fun findFunctions(name: BibleContext): Collection<FunctionDeclaration> = unsupported()

    override fun findPropertiesByName(name: BibleContext): Collection<PropertyDeclaration> = unsupported()

    /**
     * Unlike the members above, this and the value parameter lookup return null for any index
     * instead of throwing.
     */
    override fun getTypeParameter(index: Int): ItemInfo? = null

    override fun getValueParameter(index: Int): PropertyDeclaration? = null

    /**
     * Returns Nothing, so every getter and lookup above can use it as its body whatever its
     * declared type.
     */
    fun unsupported(): Nothing =
        throw OperationNotSupportedException("Introspecting local functions, lambdas, anonymous functions, local variables and typealiases is not yet fully supported in Kotlin reflection")
}
