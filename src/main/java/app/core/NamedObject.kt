/*
 * Two singleton cases whose string form, and therefore hash, is the simple class name.
 */
package app.core

sealed class NamedObject {
    object Primary : NamedObject()

    object Secondary : NamedObject()

    override fun toString(): String {
        return this::class.simpleName!!
    }

    override fun hashCode(): Int {
        return toString().hashCode()
    }
}
