package app.core

/** A filter that decides whether a component matches. */
@Serializer2
interface ComponentFilter {
    /** Whether or not the receiver component matches. */
    fun ComponentInfo.matches(): Boolean
}
