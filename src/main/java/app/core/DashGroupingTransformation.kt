/*
 * Shows raw text as two-character groups joined by dashes, and pairs the dashed string with an
 * offset mapping so cursor positions move between raw and dashed text.
 */
package app.core

/**
 * Shows the text in groups of two characters separated by dashes.
 */
object DashGroupingTransformation : TextLayoutFactory {

    override fun formatText(text: AnnotatedText): TransformedText {
        val inputText = text.text
        val out = formatWithDashes(inputText)

        return TransformedText(
            text = AnnotatedText(out),
            offsetMapping = GroupingOffsetMapping
        )
    }

    fun formatWithDashes(text: String): String {
        return text.chunked(2).joinToString("-")
    }

    object GroupingOffsetMapping : OffsetMapping {
        /**
         * Each full pair before the offset adds one dash, but an even offset stays before its
         * following dash: in "abcde" → "ab-cd-e", offset 3 maps to 4 and offset 4 maps to 5.
         */
        override fun originalToTransformed(offset: Int): Int {
            return when(offset) {
                0 -> 0
                else -> offset + (offset / 2).let { if (offset % 2 == 0) it - 1 else it }
            }
        }

        /**
         * Every third dashed position holds a dash, so removing offset / 3 gives the raw index,
         * e.g. 5 → 4.
         */
        override fun transformedToOriginal(offset: Int): Int {
            return when(offset) {
                0 -> 0
                else -> offset - offset / 3
            }
        }
    }
}
