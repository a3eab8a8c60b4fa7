package app.core

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/** Draws an editor's whole text in bold, leaving offsets unchanged. */
object EditorVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText =
        TransformedText(
            AnnotatedString(text.text, listOf(AnnotatedString.Range(SpanStyle(fontWeight = FontWeight.Bold), 0, text.length))),
            OffsetMapping.Identity,
        )
}
