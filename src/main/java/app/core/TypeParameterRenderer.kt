/*
 * Renders a type parameter as source text: its name, prefixed with "in " or "out " according to
 * its variance.
 */
package app.core

class TypeParameterRenderer protected constructor() : RendererBase(null) {
    companion object {
        fun renderTypeParameter(typeParameter: TypeParameterInfo): String =
            buildString {
                when (typeParameter.getVariance()) {
                    // Invariant parameters get no prefix, so T stays T while OUT variance gives
                    // "out T".
                    Variance.INVARIANT -> {}
                    Variance.IN -> append("in ")
                    Variance.OUT -> append("out ")
                }
                append(typeParameter.getName())
            }
    }
}
