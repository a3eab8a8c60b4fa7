/*
 * Turns parsed paragraph styles into alignment and indent spans on a Spannable of scripture text.
 * applySpans keeps only plain paragraphs and first computes measurements shared by all of them:
 * the hanging margin for poetry-depth styles, the widest verse-number padding, a fallback wrap
 * indent and first-line indent templates. It then gives each paragraph an optional AlignSpan and
 * at most one IndentSpan. The range finders locate a verse number or verse label at a paragraph's
 * start, and their bounds are passed into the indent span. The remaining helpers decide which
 * styles qualify.
 */
package app.core

import android.text.Spannable
import android.text.TextUtils
import com.beltelix.app.wedevotebible.model.BibleTextRange
import com.beltelix.app.wedevotebible.model.UsxVerse
import com.beltelix.app.wedevotebible.tools.textengine.css.CssElement

object FormatMatcher {

    @JvmStatic
    fun applySpans(
        text: Spannable,
        allParagraphs: List<ParsedSpan>,
        ranges: List<BibleTextRange>,
        verses: List<UsxVerse>,
        language: String,
        flags: Int,
    ) {
        // Paragraphs that fail isPlainParagraph get no spans at all, and they do not count toward
        // the shared measurements below.
        val paragraphs = allParagraphs.filter(FormatMatcher::isPlainParagraph)
        // Continuation lines of special styles hang at the deepest poetry level plus the widest verse number.
        val depth = paragraphs
            .filter { isSpecialStyle(it.style) }
            .maxOfOrNull { it.style.poetryLevel }
        // The padding is sized for the longest trimmed verse text, so every paragraph uses the
        // same inset.
        val chapterInset = ScriptDetector.verseNumberPadding(maxVerseLength(text, verses))
        // Stays 0.0 when there are no special-style paragraphs. Otherwise, for example, an inset
        // of 12.0 plus a drop-cap height of 20.0 for the deepest level gives 32.0.
        val dropCapMargin = depth
            ?.let { level -> chapterInset + ScriptDetector.dropCapHeightFor(level) }
            ?: 0.0
        // The largest indent any paragraph needs. Returning here on an empty list means text
        // without plain paragraphs gets no spans.
        val fallbackWrap = paragraphs.maxOfOrNull { paragraph ->
            val styleRule = paragraph.style
            if (isSpecialStyle(styleRule)) {
                maxOf(styleRule.firstLineIndentU + chapterInset, dropCapMargin)
            } else {
                maxOf(styleRule.firstLineIndentU, styleRule.wrapIndentU)
            }
        } ?: return
        // Only non-special paragraphs with a positive em indent supply templates, and every
        // IndentSpan receives this same list.
        val indentTemplates = paragraphs
            .map { it.style }
            .filterNot { isSpecialStyle(it) }
            .filter { it.firstLineIndentEm > 0.0 }
            .map { IndentSpan.FirstLine(it.firstLineIndentU, it.firstLineIndentEm) }
        val languageProfile = ScriptDetector.languageProfile(language)
        val supportsVerseLabels = languageProfile.paragraphStartVerseNumberInIndent
        // The search starts at the first verse's location, or at -1 when there are no verses.
        val bookNumberLabel = GraphemeUtil.findContentStart(text, verses.firstOrNull()?.location ?: -1)

        for (paragraph in paragraphs) {
            val styleRule = paragraph.style
            // Half-open check: true only when the index lies in [start, end).
            val startsAtBook = bookNumberLabel >= paragraph.start && bookNumberLabel < paragraph.end

            // Alignment is set independently of indentation, so one paragraph can get both an
            // AlignSpan and an IndentSpan.
            alignmentSpan(paragraph)?.let { align ->
                text.setSpan(align, paragraph.start, paragraph.end, flags)
            }

            if (isSpecialStyle(styleRule)) {
                // The first line starts at the style indent plus the verse inset, and later lines
                // hang at dropCapMargin. The leader bounds come from a verse at the paragraph
                // start, or are -1 when there is none.
                val leader = findLeadingVerseRange(text, paragraph, verses)
                val firstLeft = styleRule.firstLineIndentU + chapterInset
                text.setSpan(
                    IndentSpan(
                        firstLineLeft = firstLeft,
                        restLeft = dropCapMargin,
                        dropCapHeightPx = firstLeft,
                        bookNumber = startsAtBook,
                        fallbackWrapIndentPx = fallbackWrap,
                        rightPx = styleRule.endIndentU,
                        level = IndentSpan.IndentInfo(
                            depth = styleRule.poetryLevel,
                            leaderStart = leader?.start ?: -1,
                            leaderEnd = leader?.let { it.end + 1 } ?: -1,
                        ),
                        templates = indentTemplates,
                    ),
                    paragraph.start, paragraph.end, flags,
                )
                // Skipping the branch below means a special paragraph never gets two IndentSpans.
                continue
            }

            // A paragraph whose four indent values are all zero gets no IndentSpan.
            if (
                styleRule.firstLineIndentU != 0.0 ||
                styleRule.wrapIndentU != 0.0 ||
                styleRule.endIndentU != 0.0 ||
                styleRule.firstLineIndentEm != 0.0
            ) {
                // A label is searched for only when the language puts verse numbers in the indent
                // and the style has a positive em indent.
                val labelRange = if (supportsVerseLabels && styleRule.firstLineIndentEm > 0.0) {
                    findLabelRange(text, paragraph, verses, ranges)
                } else {
                    null
                }
                text.setSpan(
                    IndentSpan(
                        firstLineLeft = styleRule.firstLineIndentU,
                        restLeft = styleRule.wrapIndentU,
                        dropCapHeightPx = ScriptDetector.styleHeight(styleRule, true),
                        bookNumber = startsAtBook,
                        fallbackWrapIndentPx = fallbackWrap,
                        rightPx = styleRule.endIndentU,
                        templates = indentTemplates,
                        skipFirstLineAdvance = styleRule.alignment == TypesettingAlignment.START,
                        firstLineIndentEm = styleRule.firstLineIndentEm,
                        labelStart = labelRange?.start ?: -1,
                        labelEnd = labelRange?.let { it.end + 1 } ?: -1,
                    ),
                    paragraph.start,
                    paragraph.end,
                    flags,
                )
            }
        }
    }

    @JvmStatic
    fun isAlignableParagraph(formatName: String?, language: String): Boolean {
        // A null format name is never alignable.
        if (formatName == null) return false
        val styleRule = ScriptDetector.findStyleDefinitionForFormat(formatName, language)
        // True only when the style's paragraph name maps back to the same format, the style is not
        // kept with the next paragraph, it is centered or end-aligned, and the language's script
        // is alphabetic.
        return ScriptDetector.toParagraphStyleName(styleRule.styleName) == formatName &&
            !styleRule.keepWithNext &&
            (styleRule.alignment == TypesettingAlignment.CENTER || styleRule.alignment == TypesettingAlignment.END) &&
            isAlphabeticScript(ScriptDetector.languageScript(language))
    }

    /**
     * Maps CENTER to center and END to right; every other alignment yields no span.
     */
    fun alignmentSpan(paragraph: ParsedSpan): AlignSpan? {
        val alignType = when (paragraph.style.alignment) {
            TypesettingAlignment.CENTER -> CssElement.TextAlignType.center
            TypesettingAlignment.END -> CssElement.TextAlignType.right
            else -> return null
        }
        // No span is made when the paragraph's format name equals the alignment type's name, for
        // example a format that maps to "center" on a centered style.
        if (StyleRegistry.toFormatName(paragraph.format.orEmpty()) == alignType.name) return null
        return AlignSpan(
            alignType,
            useExactMetrics = true,
        )
    }

    fun findLeadingVerseRange(
        text: CharSequence,
        paragraph: ParsedSpan,
        verses: List<UsxVerse>,
    ): CodePointRange? {
        // Only ASCII spaces are skipped, and the verse must start exactly at the first non-space
        // index.
        var start = paragraph.start
        while (start < paragraph.end && text[start] == ' ') start++
        val verse = verses.firstOrNull { it.location == start } ?: return null
        val length = VerseStats.getVerseLength(verse)
        val end = start + length
        // Example: for a paragraph [10, 30) with a space at 10 and a verse of length 3 at 11, the
        // range is 11 to 14. A zero-length verse, or one ending past 30, gives null.
        return if (length == 0 || end > paragraph.end) {
            null
        } else {
            rangeOf(start, end)
        }
    }

    fun isPlainParagraph(paragraph: ParsedSpan): Boolean {
        // A paragraph without a format is never plain.
        val formatName = paragraph.format ?: return false
        val styleRule = paragraph.style
        // Besides the name match, the style must be paragraph, list, intro or special, and must
        // not be keep-with-next, blank-line, hidden or a chapter-number replacement.
        return ScriptDetector.toParagraphStyleName(styleRule.styleName) == formatName &&
            (styleRule.category == StyleType.PARAGRAPH || styleRule.category == StyleType.LIST ||
                styleRule.category == StyleType.INTRO || isSpecialStyle(styleRule)) &&
            !styleRule.keepWithNext &&
            !styleRule.blankLine &&
            !styleRule.hidden &&
            !styleRule.replacesChapterNumber
    }

    fun isSpecialStyle(
        style: TypesettingParagraphStyle,
    ): Boolean = style.wrapIndentFollowsPoetryDepth

    fun findLabelRange(
        text: CharSequence,
        paragraph: ParsedSpan,
        verses: List<UsxVerse>,
        ranges: List<BibleTextRange>,
    ): CodePointRange? {
        // A verse at the paragraph start takes priority over a verse label.
        findLeadingVerseRange(text, paragraph, verses)?.let { return it }
        var start = paragraph.start
        while (start < paragraph.end && text[start] == ' ') start++
        val label = ranges.firstOrNull {
            // Needs a "verse_label" range of positive length at the first non-space index, and
            // that range must also end within the paragraph.
            it.format == "verse_label" && it.location == start && it.length > 0
        } ?: return null
        val end = start + label.length
        if (end > paragraph.end) return null
        return rangeOf(start, end)
    }

    fun maxVerseLength(text: CharSequence, verses: List<UsxVerse>): Int {
        // A verse whose range falls outside the text counts as 0, and an empty list gives 0.
        return verses.maxOfOrNull { verse ->
            val start = verse.location
            val end = start + VerseStats.getVerseLength(verse)
            if (start < 0 || end > text.length) {
                0
            } else {
                // Measures the trimmed text of the verse range, not its raw length.
                ScriptDetector.trimmedLength(TextUtils.substring(text, start, end), "")
            }
        } ?: 0
    }

    /**
     * Right-to-left scripts count as alphabetic. The when has no else branch, so every ScriptBlock entry
     * must be listed here.
     */
    fun isAlphabeticScript(script: ScriptBlock): Boolean = when (script) {
        ScriptBlock.ALPHABETIC, ScriptBlock.ARABIC, ScriptBlock.HEBREW -> true
        ScriptBlock.HAN, ScriptBlock.HANGUL, ScriptBlock.THAI -> false
    }
}
