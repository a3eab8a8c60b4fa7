/*
 * Formats a printf-style string with Locale.US and works out which character range of the result
 * came from one chosen argument, so that range can be coloured. formatWithHighlight finds the
 * placeholder for a 1-based argument index, formats the text before and after it separately, and
 * takes the gap their lengths leave in the full result. formatHighlighted then wraps that range in
 * a ForegroundColorSpan.
 */
package com.beltelix.app.wedevotebible.bible.search

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import java.util.IllegalFormatException
import java.util.Locale
import java.util.regex.Pattern

object HighlightFormatter {
    /**
     * Groups: 1 explicit argument index, 2 flags, 3 width, 4 precision, 5 date/time prefix, 6
     * conversion character; findPlaceholder reads only groups 1, 2 and 6.
     */
    private val PLACEHOLDER_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([-#+ 0,(<]*)?(\\d+)?(?:\\.(\\d+))?([tT])?([a-zA-Z%])")

    @JvmStatic
    fun formatHighlighted(
        format: String?,
        highlightArgumentIndex: Int,
        highlightColor: Int,
        vararg arguments: Any?
    ): CharSequence {
        val formatted = formatWithHighlight(format, highlightArgumentIndex, *arguments)
        // With no usable range the plain formatted String is returned without a span; the end
        // index is exclusive.
        if (formatted.highlightStart < 0 || formatted.highlightEnd <= formatted.highlightStart) {
            return formatted.text
        }

        return SpannableString(formatted.text).apply {
            setSpan(
                ForegroundColorSpan(highlightColor),
                formatted.highlightStart,
                formatted.highlightEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    @JvmStatic
    fun formatWithHighlight(
        format: String?,
        highlightArgumentIndex: Int,
        vararg arguments: Any?
    ): FormattedText {
        val safeFormat = format.orEmpty()
        // A format that throws IllegalFormatException comes back unformatted rather than failing.
        val fullText = safeFormat.safeFormat(Locale.US, arguments)
        if (safeFormat.isEmpty() || highlightArgumentIndex <= 0) {
            return FormattedText(fullText, -1, -1)
        }

        val placeholder = findPlaceholder(safeFormat, highlightArgumentIndex)
            ?: return FormattedText(fullText, -1, -1)
        // Prefix and suffix get the full argument array so their lengths match their share of
        // fullText. Example: "Found %1$d results for %2$s" with (3, "love") and index 2 gives
        // prefix "Found 3 results for " (20 chars) and suffix "" (0), so with a full length of 24
        // the range is 20 until 24.
        val prefix = safeFormat.substring(0, placeholder.start).safeFormat(Locale.US, arguments)
        val suffix = safeFormat.substring(placeholder.end).safeFormat(Locale.US, arguments)
        val highlightStart = prefix.length
        val highlightEnd = fullText.length - suffix.length
        // An argument that formats to nothing gives start == end, which is reported as no
        // highlight.
        if (highlightEnd > fullText.length || highlightStart >= highlightEnd) {
            return FormattedText(fullText, -1, -1)
        }

        return FormattedText(
            text = fullText,
            highlightStart = highlightStart,
            highlightEnd = highlightEnd,
        )
    }

    private fun findPlaceholder(format: String, targetArgumentIndex: Int): PlaceholderRange? {
        val matcher = PLACEHOLDER_PATTERN.matcher(format)
        // argumentIndex keeps the last resolved index so a '<' flag can reuse it;
        // sequentialArgumentIndex counts only placeholders without an explicit index, as
        // java.util.Formatter does, so in "%2$s %s" the %s maps to argument 1.
        var argumentIndex = -1
        var sequentialArgumentIndex = 1

        while (matcher.find()) {
            val conversion = matcher.group(6) ?: continue
            // %% and %n consume no argument, so they neither match nor advance the sequential
            // count.
            if (conversion.first() == '%' || conversion.first() == 'n') {
                continue
            }

            // A '<' flag reuses the previously resolved argument index
            val flags = matcher.group(2)
            if (flags == null || !flags.contains('<') || argumentIndex <= 0) {
                argumentIndex = when {
                    // An explicit index too large for Int makes toIntOrNull return null, and the
                    // placeholder is skipped.
                    matcher.group(1) != null -> matcher.group(1).orEmpty().toIntOrNull() ?: continue
                    else -> sequentialArgumentIndex++
                }
            }

            if (argumentIndex == targetArgumentIndex) {
                return PlaceholderRange(
                    start = matcher.start(),
                    end = matcher.end(),
                )
            }
        }

        return null
    }

    private fun String.safeFormat(locale: Locale, arguments: Array<out Any?>): String {
        return try {
            String.format(locale, this, *arguments)
        } catch (_: IllegalFormatException) {
            this
        }
    }

    /**
     * The range is [highlightStart, highlightEnd) within text; -1 for both means there is nothing
     * to highlight.
     */
    data class FormattedText(
        val text: String,
        val highlightStart: Int,
        val highlightEnd: Int,
    )

    private data class PlaceholderRange(
        val start: Int,
        val end: Int,
    )
}
