/*
 * Extracts the selected text, or up to maxChars before or after the selection, clamped to the
 * text.
 */
package app.core

fun TextFieldValue.getSelectedText(): AnnotatedText {
    return annotatedString.subSequence(selection)
}

fun TextFieldValue.getTextAfter(maxChars: Int): AnnotatedText {
    val start = TextRangeUtils.getStart(selection)
    val end = TextRangeUtils.getStart(selection) + maxChars
    // The xor test catches Int overflow of start + maxChars. For example, maxChars = Int.MAX_VALUE
    // with start 5 wraps to a negative value, so text.length is used instead.
    return annotatedString.subSequence(start, minOf(if ((end xor maxChars) and (start xor end) < 0) text.length else end, text.length))
}

fun TextFieldValue.getTextBefore(maxChars: Int): AnnotatedText {
    val end = TextRangeUtils.getEnd(selection)
    val start = TextRangeUtils.getEnd(selection) - maxChars
    // The same check catches underflow of end - maxChars, and falls back to 0 when it happens.
    return annotatedString.subSequence(maxOf(0, if ((end xor maxChars) and (end xor start) < 0) 0 else start), TextRangeUtils.getEnd(selection))
}
