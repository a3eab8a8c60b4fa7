package app.core

import android.text.Spannable
import android.text.style.ForegroundColorSpan

/** Whether a format range styled its text ([SpanFactory.applyFormat]). */
enum class RangeKind { NONE, STYLED }

class AppliedFormat(val kind: RangeKind)

/** Applies a format range ("char_..." styles, "rb:" readings) to a text and its per-character style bits. */
internal object SpanFactory {
    /** The reading of a ruby format "rb:<text>", else null. */
    fun rubyText(format: String): String? = if (format.startsWith("rb:")) format.substring(3) else null

    /** The key a format range's span is set under ([RangeSpan.applySpan]): a ruby range's reading. */
    fun spanKey(format: String): String? = rubyText(format)?.takeUnless { it.isBlank() }

    fun isStyleFormat(format: String): Boolean = format.trim().startsWith("char_")

    /**
     * Applies the character style of [format] in [language] to [start, end): bold (bit 0) and italic (bit 1)
     * into [bits], small capitals marked for [TextSpanStyler] (bit 2), a raised size, [redLetterColor] for
     * red-letter text. A style that only decorates (underline, dots) counts as styled: [MarkSpan] draws it.
     */
    fun applyFormat(text: Spannable, bits: ByteArray, start: Int, end: Int, format: String, language: String, redLetterColor: Int, flags: Int): AppliedFormat {
        if (TextSpanStyler.isSupportedLocale(format, language)) {
            TextSpanStyler.markStyled(bits, start, end)
            return AppliedFormat(RangeKind.STYLED)
        }
        val style = ScriptDetector.fontForFormat(format, language)
        val flag = (if (style.bold) 1 else 0) or (if (style.italic && !style.forceUpright) 2 else 0)
        for (i in start until end) bits[i] = (bits[i].toInt() or flag).toByte()
        val raised = ScaledRiseSpan.applyScaledRise(text, start, end, format, language, flags)
        val red = style.color == StyleColor.RED_LETTER
        if (red) text.setSpan(ForegroundColorSpan(redLetterColor), start, end, flags)
        val styled = flag != 0 || raised || red || style.decoration != Decoration.NONE
        return AppliedFormat(if (styled) RangeKind.STYLED else RangeKind.NONE)
    }
}
