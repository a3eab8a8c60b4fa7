/*
 * Masks text with a string of maskChar the same length as the input, so offsets map one-to-one
 * through the identity translator.
 */
package app.core

/**
 * A [TextLayoutFactory] implementation that just replaces every character with a custom character
 */
class CharMaskTransformation(private val maskChar: Char = '\u2022') : TextLayoutFactory {

    override fun formatText(text: AnnotatedText): TransformedText {
        return TransformedText(
            text = AnnotatedText(maskChar.toString().repeat(text.text.length)),
            offsetTranslator = TextOffsetMapping.Identity
        )
    }

    /**
     * Two instances with the same mask character are equal, and hashCode uses maskChar alone to
     * stay consistent with that.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is CharMaskTransformation && maskChar == other.maskChar
    }

    override fun hashCode() = maskChar.hashCode()
}
