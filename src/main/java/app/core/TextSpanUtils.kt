/*
 * Inspects styled text for layout. One check reports whether letter spacing or text scaling is
 * present, through spans or through the paint. Another removes every character-style span that
 * does not affect metrics. The PublishedApi wrappers let inline callers reach these private
 * helpers, and ENABLED is a fixed flag exposed through isEnabled.
 */
package app.core

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.MetricAffectingSpan

internal val ENABLED = true

@PublishedApi
internal fun isEnabled(): Boolean = ENABLED

@PublishedApi
internal fun hasSpecialSpansOrSpacing(
    desiredWidth: Float,
    text: CharSequence,
    paint: TextPaint
): Boolean {
    return hasSpecialSpans(desiredWidth, text, paint)
}

@PublishedApi
internal fun keepMetricAffecting(text: CharSequence): CharSequence {
    return removeNonMetricSpans(text)
}

private fun hasSpecialSpans(
    desiredWidth: Float,
    charSequence: CharSequence,
    textPaint: TextPaint
): Boolean {
    // A desired width of zero returns false before spans or paint spacing are examined.
    if (desiredWidth == 0f) return false
    if (charSequence is Spanned &&
        (SpanUtils.hasSpan(charSequence, LetterSpacingSpan::class.java) ||
            SpanUtils.hasSpan(charSequence, TextScaleSpan::class.java))
    ) {
        return true
    }
    if (textPaint.letterSpacing != 0f) {
        return true
    }
    return false
}

private fun removeNonMetricSpans(charSequence: CharSequence): CharSequence {
    // Text that is not Spanned, or that has no character-style spans, is returned unchanged.
    if (charSequence !is Spanned || !SpanUtils.hasSpan(charSequence, CharacterStyle::class.java)) return charSequence
    val start = 0
    val end = charSequence.length
    val spans = charSequence.getSpans(start, end, CharacterStyle::class.java)
    if (spans.isNullOrEmpty()) return charSequence
    // The copy is made only when the first span to drop is found, so text whose spans all affect
    // metrics comes back as the same object. For example, one MetricAffectingSpan plus one
    // ForegroundColorSpan gives one copy with only the color span removed.
    var clone: SpannableString? = null
    for (span in spans) {
        if (span is MetricAffectingSpan) continue
        if (clone == null) clone = SpannableString(charSequence)
        clone.removeSpan(span)
    }
    return clone ?: charSequence
}
