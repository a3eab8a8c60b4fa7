/*
 * Wraps a Java class as a JavaClassContainer whose equality and hash come from the class alone,
 * ignoring moduleName.
 */
package app.core

class ClassReferenceImpl(override val jClass: Class<*>, private val moduleName: String) : JavaClassContainer {
    override fun equals(other: Any?): Boolean =
        other is ClassReferenceImpl && this.jClass == other.jClass

    override fun hashCode(): Int =
        jClass.hashCode()

    override fun toString(): String = "$jClass (Kotlin reflection is not available)"
}
