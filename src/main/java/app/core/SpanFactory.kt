package app.core

import android.text.Spannable
import android.content.Context
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.ralterix.bible.R

/** Whether a format range styled its text ([SpanFactory.applyFormat]). */
enum class RangeKind { NONE, STYLED }

/** What a format range did: styled at all, [changed] the bold/italic bits (font spans need rebuilding), red letters. */
class AppliedFormat(val kind: RangeKind, val changed: Boolean = false, private val redLetters: Boolean = false) {
    val needsRefresh: Boolean get() = kind == RangeKind.STYLED && changed
    fun hasEmphasis(): Boolean = redLetters
}

/** Applies a format range ("char_..." styles, "rb:" readings) to a text and its per-character style bits. */
internal object SpanFactory {
    /** The reading of a ruby format "rb:<text>", else null. */
    @JvmStatic
    fun rubyText(format: String): String? = if (format.startsWith("rb:")) format.substring(3) else null

    /** The key a format range's span is set under ([RangeSpan.applySpan]): a ruby range's reading. */
    @JvmStatic
    fun spanKey(format: String): String? = rubyText(format)?.takeUnless { it.isBlank() }

    fun isStyleFormat(format: String): Boolean = format.trim().startsWith("char_")

    /**
     * Applies the character style of [format] in [language] to [start, end): bold (bit 0) and italic (bit 1)
     * into [bits], small capitals marked for [TextSpanStyler] (bit 2), a raised size, [redLetterColor] for
     * red-letter text. A style that only decorates (underline, dots) counts as styled: [MarkSpan] draws it.
     */
    @JvmStatic
    fun applyFormat(text: Spannable, bits: ByteArray, start: Int, end: Int, format: String, language: String, redLetterColor: Int, flags: Int): AppliedFormat =
        applyCharacterStyle(text, bits, start, end, ScriptDetector.fontForFormat(format, language), format, language, redLetterColor, flags)

    /** [applyFormat] with the format's style already resolved ([ChapterTextBuilder] resolves each format once). */
    @JvmStatic
    fun applyCharacterStyle(text: Spannable, bits: ByteArray, start: Int, end: Int, style: TextStyleSpec, format: String, language: String, redLetterColor: Int, flags: Int): AppliedFormat {
        if (TextSpanStyler.isSupportedLocale(format, language)) {
            TextSpanStyler.markStyled(bits, start, end)
            return AppliedFormat(RangeKind.STYLED)
        }
        val flag = (if (style.bold) 1 else 0) or (if (style.italic && !style.forceUpright) 2 else 0)
        for (i in start until end) bits[i] = (bits[i].toInt() or flag).toByte()
        val raised = ScaledRiseSpan.applyScaledRise(text, start, end, format, language, flags)
        val red = style.color == StyleColor.RED_LETTER
        if (red) text.setSpan(ForegroundColorSpan(redLetterColor), start, end, flags)
        val styled = flag != 0 || raised || red || style.decoration != Decoration.NONE
        return AppliedFormat(if (styled) RangeKind.STYLED else RangeKind.NONE, flag != 0, red)
    }

    /** The red-letter colour of the light or the dark theme. */
    @JvmStatic
    fun resolveEmphasisColor(context: Context, light: Boolean): Int =
        ContextCompat.getColor(context, if (light) R.color.red_06_color_light else R.color.red_06_color_dark)

    /** Sets a typeface span from [resolver] over each run of equal bold (bit 0) / italic (bit 1) bits. */
    @JvmStatic
    fun applyFontStyle(text: Spannable, bits: ByteArray, language: String, resolver: ReaderSettingsProvider.TypefaceResolver, flags: Int) {
        val len = minOf(text.length, bits.size)
        var i = 0
        while (i < len) {
            val style = bits[i].toInt() and 3
            var j = i + 1
            while (j < len && (bits[j].toInt() and 3) == style) j++
            if (style != 0) resolver.loadTypeface(language, style)?.let { text.setSpan(it, i, j, flags) }
            i = j
        }
    }
}
