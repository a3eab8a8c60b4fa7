/*
 * Converts between platform char sequences and Compose annotated strings by carrying each
 * SpanStyle as an android.text.Annotation whose key is a fixed marker and whose value is the
 * encoded style. Both directions use the same key, so one reverses the other for style spans. The
 * clipboard helpers forward to clipEntryToAnnotatedString and annotatedStringToClipEntry.
 */
package app.core

import android.text.Annotation
import android.text.SpannableString
import android.text.Spanned
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.util.fastForEach

internal fun CharSequence?.toAnnotatedString(): AnnotatedString? {
    this ?: return null
    if (this !is Spanned) {
        return AnnotatedString(this.toString())
    }
    val l = length
    val spans = getSpans(0, l, Annotation::class.java)
    val spanStyles = ArrayList<AnnotatedString.Range<SpanStyle>>()
    // Only Annotation spans with the style key are kept; other keys and all other span types are
    // dropped.
    for (i in 0..spans.lastIndex) {
        val annotation = spans[i]
        when (annotation.key) {
            "androidx.compose.text.SpanStyle" -> {
                val start = getSpanStart(annotation)
                val end = getSpanEnd(annotation)
                spanStyles.add(AnnotatedString.Range(SpanStyleDecoder(annotation.value).decodeSpanStyle(), start, end))
            }
        }
    }
    return AnnotatedString(
        this.toString(),
        spanStyles = spanStyles,
    )
}

internal fun AnnotatedString.toCharSequence(): CharSequence {
    // With no styles, the plain text comes back with no spans attached.
    if (spanStyles.isEmpty()) {
        return text
    }
    val spannedString = SpannableString(text)
    val encoder = SpanStyleEncoder()
    spanStyles.fastForEach { range ->
        val style = range.item
        val start = range.start
        val end = range.end
        // The one encoder is reused, so it is reset before each style to keep earlier output out
        // of this value.
        encoder.reset()
        encoder.encode(style)
        val key = "androidx.compose.text.SpanStyle"
        val value = encoder.encodedString()
        val annotation = Annotation(key, value)
        spannedString.setSpan(annotation, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannedString
}

/**
 * Reports true for any metadata.
 */
internal fun ClipMetadata.hasText(): Boolean = true

internal fun ClipMetadata.hasAnnotatedText(): Boolean = true

internal suspend fun ClipEntry.readAnnotatedString(): AnnotatedString? = clipEntryToAnnotatedString(this)

internal fun AnnotatedString.toClipEntry(): ClipEntry = annotatedStringToClipEntry(this)
