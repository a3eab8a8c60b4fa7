package app.core

import com.beltelix.app.wedevotebible.model.BibleTextRange

/** Format-range rules of a chapter's styling ([ChapterTextBuilder]). */
object FormatUtils {
    /** A paragraph format's range may run past the text and is cut at its end; character ranges may not. */
    @JvmStatic
    fun allowsClipping(format: String): Boolean = StyleRegistry.allStyles.any { it.name == format && it.kind == StyleKind.PARAGRAPH }

    /** Sets the bold bit (1) over each line whose paragraph style is bold. */
    @JvmStatic
    fun applyFlags(styleFlags: ByteArray, paragraphs: List<ParsedSpan>) {
        for (p in paragraphs) {
            if (!p.style.bold) continue
            for (i in p.start until minOf(p.end, styleFlags.size)) styleFlags[i] = (styleFlags[i].toInt() or 1).toByte()
        }
    }

    /** Where the chapter's format ranges start, in order. */
    @JvmStatic
    fun rangeOffsets(ranges: List<BibleTextRange>): IntArray = ranges.map { it.location }.sorted().toIntArray()

    /** The title style a paragraph format names exactly in [language]; null for other formats. */
    @JvmStatic
    fun paragraphStyleFor(format: String, language: String): TypesettingParagraphStyle? =
        ScriptDetector.findStyleDefinitionForFormat(format, language).takeIf {
            it.category == StyleType.TITLE && ScriptDetector.toParagraphStyleName(it.styleName) == format
        }
}
