/*
 * Adds small-capital spans to a Spannable from a per-character style byte array. markStyled sets
 * bit 4 on a range of bytes. applyStyles then groups equal consecutive bytes into runs and passes
 * each marked run to applyStyle. applyStyle asks the font factory how small capitals render, then
 * adds either one font-feature span or scaled spans over lowercase letters. The remaining helpers
 * read those spans back to uppercase a range.
 */
package app.core

import android.text.Spannable
import android.text.Spanned
import android.text.style.CharacterStyle
import kotlin.experimental.or

object TextSpanStyler {

    @JvmStatic
    fun isSupportedLocale(formatName: String, language: String): Boolean {
        // Small capitals apply only where the language's script takes them: the format's own
        // style (nd, sc), or a format whose legacy name resolves to "nd".
        if (!ScriptDetector.languageProfile(language).smallCapsApplicable) return false
        if (ScriptDetector.fontForFormat(formatName, language).styleName in setOf("nd", "sc")) return true
        val zeroGroup = StyleRegistry.toFormatName(formatName)
        return zeroGroup == "nd"
    }

    @JvmStatic
    fun applyStyles(
        text: Spannable,
        styles: ByteArray,
        language: String,
        source: ReaderSettingsProvider.FontFactory,
        flags: Int
    ) {
        // Only the overlap of text and styles is processed, so a shorter array leaves the rest of
        // the text unstyled.
        val len = minOf(text.length, styles.size)
        var i = 0
        while (i < len) {
            val b = styles[i]
            var j = i + 1
            // Extends j across bytes equal to b. For example, styles [4,4,0,5] give runs [0,2),
            // [2,3) and [3,4), and only the first and last have bit 4 set.
            while (j < len && styles[j] == b) j++
            if ((b.toInt() and 4) != 0) {
                applyStyle(text, i, j, b.toInt(), language, source, flags)
            }
            i = j
        }
    }

    fun applyStyle(
        text: Spannable,
        start: Int,
        end: Int,
        style: Int,
        language: String,
        source: ReaderSettingsProvider.FontFactory,
        flags: Int
    ) {
        // Bits 2 and 1 of the style byte become loadFont's two flags; a null spec leaves the run
        // without spans.
        val spec = source.loadFont(language, (style and 2) != 0, (style and 1) != 0) ?: return
        when (spec.smallCaps) {
            SmallCapsRendering.UNCHANGED -> Unit
            SmallCapsRendering.FONT_FEATURE -> {
                text.setSpan(SmallCapsSpan.createSmallCaps(), start, end, flags)
            }
            SmallCapsRendering.SCALED_CAPITALS -> {
                val scale = spec.scale.toFloat()
                var i = start
                while (i < end) {
                    // Characters that are not lowercase get no span, so capitals and digits keep
                    // their full size.
                    if (!isLowercaseLetter(text[i])) { i++; continue }
                    val runStart = i
                    // A run goes on through lowercase letters and combining marks, so an accent
                    // after a letter is scaled with it. A mark with no lowercase letter before it
                    // in the run is skipped.
                    i++
                    while (i < end && (
                        isLowercaseLetter(text[i]) || isCombiningMark(text[i])
                    )) i++
                    text.setSpan(SmallCapsSpan.createScaled(scale), runStart, i, flags)
                }
            }
        }
    }

    @JvmStatic
    fun hasStyleSpans(word: CharSequence): Boolean {
        if (word !is Spanned) return false
        return word.getSpans(0, word.length, SmallCapsSpan::class.java).isNotEmpty()
    }

    @JvmStatic
    fun upperCaseRange(text: CharSequence, start: Int, end: Int): String {
        val sb = StringBuilder(end - start)
        for (idx in start until end) {
            val ch = text[idx]
            // Only lowercase letters change, so the result is always end - start characters long.
            sb.append(if (isLowercaseLetter(ch)) ch.uppercaseChar() else ch)
        }
        return sb.toString()
    }

    @JvmStatic
    fun capitalizeSpanned(text: Spanned, start: Int, end: Int): String? {
        val spans = text.getSpans(start, end, SmallCapsSpan::class.java)
        return capitalizeIfMarked(spans, text, start, end)
    }

    @JvmStatic
    fun capitalizeIfMarked(
        spans: Array<out CharacterStyle>,
        text: CharSequence,
        start: Int,
        end: Int
    ): String? {
        // The first capitalized SmallCapsSpan wins; with no such span the result is null, not the
        // original text.
        for (span in spans) {
            if (span is SmallCapsSpan && span.capitalizes) {
                return upperCaseRange(text, start, end)
            }
        }
        return null
    }

    fun isLowercaseLetter(ch: Char): Boolean =
        Character.getType(ch).toByte() == Character.LOWERCASE_LETTER

    fun isCombiningMark(ch: Char): Boolean = when (Character.getType(ch).toByte()) {
        Character.NON_SPACING_MARK, Character.ENCLOSING_MARK, Character.COMBINING_SPACING_MARK -> true
        else -> false
    }

    @JvmStatic
    fun markStyled(styles: ByteArray, start: Int, end: Int) {
        // Bounds are clamped to the array, so a negative start or an end past the array is trimmed
        // rather than throwing. An empty or inverted range changes nothing.
        var i = start.coerceAtLeast(0)
        val stop = end.coerceAtMost(styles.size)
        while (i < stop) {
            // OR keeps bits 1 and 2 as they are and only adds the bit that applyStyles checks.
            styles[i] = styles[i] or 4.toByte()
            i++
        }
    }
}
