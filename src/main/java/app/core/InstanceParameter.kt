/*
 * Describes the receiver (instance) parameter of a callable. Its type is built from the given
 * class info, and every other property is fixed: index 0, no name, no annotations, not optional,
 * vararg or nullable.
 */
package app.core

internal class InstanceParameter(callable: CallableInfo<*>, klass: TypeInfo<*>) : ParameterBase() {
    override val type: JavaType = JavaTypeFactory.fromClass(klass)

    override val callable: CallableInfo<*> = callable

    override val isOptional: Boolean
        get() = false

    override val isVararg: Boolean
        get() = false

    override val annotations: List<Annotation>
        get() = listOf()

    override val index: Int
        get() = 0

    override val kind: ParameterInfo.Kind
        get() = ParameterInfo.Kind.INSTANCE

    override val name: String?
        get() = null

    override val isNullable: Boolean
        get() = false
}
