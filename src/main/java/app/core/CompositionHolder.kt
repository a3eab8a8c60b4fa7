/*
 * Wraps a Composition so that two holders compare and hash equal whenever their wrapped
 * compositions are equal.
 */
package app.core

/**
 * Composition context holder
 */
class CompositionHolder(
    val composition: Composition
) : CompositionKey {
    override fun equals(other: Any?): Boolean {
        return other is CompositionHolder && this.composition == other.composition
    }

    override fun hashCode(): Int {
        return composition.hashCode() * 31
    }
}
