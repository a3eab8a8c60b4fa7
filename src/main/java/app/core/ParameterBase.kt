package app.core

import java.lang.reflect.Constructor
import java.lang.reflect.Member
import java.lang.reflect.Method
import kotlin.reflect.KCallable
import kotlin.reflect.KParameter
import kotlin.LazyThreadSafetyMode

/**
 * Base [KParameter] that reads its annotations from the Java member it belongs to and compares
 * parameters by their owning callable and index.
 */
internal abstract class ParameterBase : KParameter {

    abstract fun callable(): KCallable<*>

    /**
     * Cached per instance; PUBLICATION lets concurrent first reads each compute the list, but only
     * one result is kept.
     */
    private val annotationsLazy: List<Annotation> by lazy(LazyThreadSafetyMode.PUBLICATION) { annotationsOf(this) }

    override val annotations: List<Annotation>
        get() = annotationsLazy

    internal companion object {
        private fun annotationsOf(p: ParameterBase): List<Annotation> = parameterAnnotations(p)

        private fun parameterAnnotations(p: ParameterBase): List<Annotation> {
            // With no matching Java parameter the member is null and the list falls to empty, so
            // the non-null assertions below never see a null.
            val javaParameter = ParameterMembers.find(p)
            val member: Member? = javaParameter?.member()
            // The Java annotation array is indexed by the resolved parameter position.
            val list: List<Annotation> = when (member) {
                is Method -> member.parameterAnnotations[javaParameter!!.position()].toList()
                is Constructor<*> -> member.parameterAnnotations[javaParameter!!.position()].toList()
                else -> emptyList()
            }
            // Both the found and the empty list pass through the same normalization.
            return AnnotationLists.normalize(list)
        }
    }

    /**
     * Two parameters are equal when they share the owning callable and index, regardless of
     * concrete subclass.
     */
    final override fun equals(other: Any?): Boolean =
        other is ParameterBase && callable() == other.callable() && index == other.index

    /**
     * Built from the same two fields as equals, so equal parameters hash alike.
     */
    final override fun hashCode(): Int =
        callable().hashCode() * 31 + index.hashCode()

    final override fun toString(): String = ReflectionRendering.render(this)

    abstract fun isMarked(): Boolean
}
