/*
 * Underlines the given character ranges of the displayed text in one fixed color, as a Compose
 * visual transformation. Each range is clamped to the current text length before styling. No
 * characters are added or removed, so cursor and selection offsets map one to one through the
 * identity mapping.
 */
package app.core

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import com.beltelix.app.wedevotebible.model.FormattedTextRangeEntity

class FormattedTextTransformation(
    private val formatRanges: List<FormattedTextRangeEntity>,
    private val textColor: Color,
) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        if (formatRanges.isEmpty()) {
            return TransformedText(text, OffsetMapping.Identity)
        }

        val textLength = text.length
        val annotatedString = AnnotatedString.Builder(text).apply {
            formatRanges.forEach { range ->
                val start = range.location.coerceIn(minimumValue = 0, maximumValue = textLength)
                // Example: location 8 and length 5 on a 10-character text clamp to 8..10, so the
                // last two characters are styled. A range lying wholly past the end clamps to
                // start equal to end and is skipped by the check below.
                val end = (range.location + range.length)
                    .coerceIn(minimumValue = 0, maximumValue = textLength)
                if (start < end) {
                    addStyle(
                        SpanStyle(color = textColor, textDecoration = TextDecoration.Underline),
                        start,
                        end,
                    )
                }
            }
        }.toAnnotatedString()
        return TransformedText(annotatedString, OffsetMapping.Identity)
    }
}
