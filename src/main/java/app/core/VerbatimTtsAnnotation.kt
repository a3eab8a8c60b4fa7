/*
 * Wraps a verbatim string as a TtsAnnotation whose equality, hash code and toString are all
 * derived from that one string alone.
 */
package app.core

internal class VerbatimTtsAnnotation(
    val verbatim: String
) : TtsAnnotation() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerbatimTtsAnnotation) return false
        if (this.verbatim != other.verbatim) return false
        return true
    }

    override fun hashCode(): Int = verbatim.hashCode()

    override fun toString(): String =
        "VerbatimTtsAnnotation(verbatim=$verbatim)"
}
