package app.core

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import com.beltelix.app.wedevotebible.model.BibleTextRange

internal object TextLayoutBuilder {
    private val defaultRun = FootnotePanelRun(start = 0, end = 0)
    private val defaultStyle = LineHeightStyle.Default

    class FontFace(val family: FontFamily, val slant: TextGeometricTransform?)

    /**
     * Lays out [content] as visible text (blank lines dropped, lines joined by a space) together with its
     * style runs, footnote references, visible line ranges and the collected ranges mapped onto the visible text.
     */
    fun buildLayout(
        content: String,
        ranges: List<BibleTextRange>,
        language: String,
        font: FontSet,
        referenceIndexOf: (String) -> Int,
    ): FootnoteText {
        // Every per-position array below is indexed by position in content, so each has exactly
        // content.length entries.
        val length = content.length
        val backing = SpannableStringBuilder(content)
        val bytes = ByteArray(length)
        val references = IntArray(length) { -1 }
        val foldable = ArrayList<BibleTextRange>()

        for (range in ranges) {
            val location = range.location
            // The end is summed as a Long so that a huge location plus length cannot overflow and
            // slip past the bound check.
            val end = location.toLong() + range.length
            // Ranges that are negative, empty or reach past the content are skipped rather than
            // clipped.
            if (location < 0 || range.length <= 0 || end > length) continue
            val format = range.format
            when {
                format.startsWith("a:") -> {
                    val refIndex = referenceIndexOf(format)
                    // A footnote reference that resolves to a negative index is dropped; -1 in
                    // references means no reference.
                    if (refIndex >= 0) references.fill(refIndex, location, end.toInt())
                }
                format.startsWith("rb:") -> {
                    // A ruby range is kept for remapping only when it carries non-blank ruby text.
                    if (SpanFactory.rubyText(format)?.takeUnless { it.isBlank() } != null) foldable.add(range)
                }
                else -> {
                    if (SpanFactory.isStyleFormat(format) &&
                        SpanFactory.applyFormat(backing, bytes, location, end.toInt(), format, language, 0xFFFF0000u.toInt(), 0x21).kind != RangeKind.NONE
                    ) {
                        foldable.add(range)
                    }
                }
            }
        }

        // Styles are applied only after every range has written its bits into bytes, so the styler
        // sees the combined flags.
        TextSpanStyler.applyStyles(backing, bytes, language, { lang, italic, bold -> resolveFontStyle(font, lang, italic, bold) }, 0x21)

        // Per-position span arrays, filled once so the run pass reads an array entry instead of querying
        // the spans for every character.
        val scaleSpans = arrayOfNulls<ScaledRiseSpan>(length)
        for (span in backing.getSpans(0, length, ScaledRiseSpan::class.java)) {
            scaleSpans.fill(span, backing.getSpanStart(span), backing.getSpanEnd(span))
        }
        val replacementSpans = arrayOfNulls<SmallCapsSpan>(length)
        for (span in backing.getSpans(0, length, SmallCapsSpan::class.java)) {
            replacementSpans.fill(span, backing.getSpanStart(span), backing.getSpanEnd(span))
        }
        // Positions covered by any foreground colour span.
        val redLetter = BooleanArray(length)
        for (span in backing.getSpans(0, length, ForegroundColorSpan::class.java)) {
            redLetter.fill(true, backing.getSpanStart(span), backing.getSpanEnd(span))
        }
        // Style flags per bold/italic combination, -1 until computed.
        val styleFlagCache = IntArray(4) { -1 }

        val visibleText = StringBuilder(length)
        val runs = ArrayList<FootnotePanelRun>()
        val visibleReferences = ArrayList<FootnoteRef>()
        val visibleRanges = ArrayList<IntRange>()
        val offsetByOriginal = ArrayList<Triple<Int, Int, Int>>() // (lineStart, lineEnd, codeUnitOffset)
        var index = 0
        while (index < length) {
            // Newlines never reach the visible text; a line break becomes a single space between
            // kept lines.
            if (content[index] == '\n') { index++; continue }
            var scan = index
            var allBlank = true
            while (scan < length && content[scan] != '\n') {
                if (allBlank && !TextNormalizer.isWhitespace(content[scan].code)) allBlank = false
                scan++
            }
            if (!allBlank) {
                // Only lines already kept add a separator, so no leading space precedes the first
                // visible line.
                if (visibleRanges.isNotEmpty()) visibleText.append(' ')
                val lineStart = visibleText.length
                // The shift from content positions to visible positions for this line. For
                // example, the second kept line starting at content index 10 after 6 visible chars
                // plus a space gets 7 - 10 = -3. This holds only while each character maps to one
                // code unit.
                val codeUnitOffset = visibleText.length - index
                var runStart = index
                var reference = index
                var position = index
                // The loop runs up to and including scan so that the final iteration closes the
                // open run and the open reference.
                while (position <= scan) {
                    val atEnd = position == scan
                    val runsSplit = atEnd ||
                        buildRunStyle(bytes, scaleSpans, replacementSpans, redLetter, styleFlagCache, font, language, position) !=
                        buildRunStyle(bytes, scaleSpans, replacementSpans, redLetter, styleFlagCache, font, language, runStart)
                    if (runsSplit) {
                        val run = buildRunStyle(bytes, scaleSpans, replacementSpans, redLetter, styleFlagCache, font, language, runStart)
                        // Runs equal to the plain default style are not emitted, because only
                        // styled stretches need spans.
                        if (run != defaultRun) runs.add(run.copy(start = runStart + codeUnitOffset, end = position + codeUnitOffset))
                        runStart = position
                    }
                    val refsSplit = atEnd || references[position] != references[reference]
                    if (refsSplit) {
                        // Reference spans are cut at line ends, so a footnote that crosses a
                        // newline yields one FootnoteRef per line.
                        if (references[reference] >= 0) visibleReferences.add(FootnoteRef(reference + codeUnitOffset, position + codeUnitOffset, references[reference]))
                        reference = position
                    }
                    if (position < scan) {
                        // Characters under a text-replacing span take their substitute text.
                        val replacement = replacementSpans[position]
                        visibleText.append(if (replacement?.capitalizes == true) TextSpanStyler.upperCaseRange(content, position, position + 1) else content[position])
                    }
                    position++
                }
                visibleRanges.add(lineStart until visibleText.length)
                offsetByOriginal.add(Triple(index, scan, codeUnitOffset))
            }
            // The loop resumes at the newline itself, and the check at the top of the loop
            // consumes it.
            index = scan
        }
        // There is always at least one visible range, even when all content is blank.
        if (visibleRanges.isEmpty()) visibleRanges.add(0 until 0)

        // Clip each collected range to the visible lines and shift it into visible-text positions.
        val foldableRemapped = ArrayList<BibleTextRange>()
        for (range in foldable) {
            // One range can split into several pieces, one for each visible line it overlaps; the
            // parts on dropped lines vanish.
            val mapped = offsetByOriginal.mapNotNull { (start, end, codeUnitOffset) ->
                val location = maxOf(range.location, start)
                val to = minOf(range.location + range.length, end)
                if (location < to) BibleTextRange(codeUnitOffset + location, to - location, range.format) else null
            }
            foldableRemapped.addAll(mapped)
        }

        return FootnoteText(visibleText.toString(), runs, visibleReferences, visibleRanges, foldableRemapped)
    }

    // Bold (bit 0) and italic (bit 1) flags the font yields for a bold/italic style byte (0..3). A byte of 0
    // gives 0; other values are resolved through the font once and kept in [flagCache].
    fun styleFlags(flagCache: IntArray, font: FontSet, language: String, flags: Int): Int {
        // Plain text is never resolved through the font.
        if (flags == 0) return 0
        if (flagCache[flags] < 0) {
            val italic = (flags and 0x2) != 0
            val bold = (flags and 0x1) != 0
            val result = font.findFace(language, bold, italic, false).toSpec()
            val boldItalic = result.face == TypesettingFontFace.BOLD_ITALIC
            val canBold = result.fakeBold || boldItalic || result.face == TypesettingFontFace.BOLD
            val canItalic = result.fakeItalic || boldItalic || result.face == TypesettingFontFace.ITALIC
            // Bit 0 means bold and bit 1 means italic. The cache has four slots, one for each byte
            // value from 0 to 3.
            flagCache[flags] = (if (canBold) 1 else 0) or (if (canItalic) 2 else 0)
        }
        return flagCache[flags]
    }

    // Font style handed to the span styler; resolved with the last flag set.
    fun resolveFontStyle(font: FontSet, lang: String, italic: Boolean, bold: Boolean): TypesettingFontSpec =
        font.findFace(lang, bold, italic, true).toSpec()

    // Run style at [index], built from the bold/italic bits of its style byte and the per-position span arrays.
    fun buildRunStyle(
        bytes: ByteArray,
        scaleSpans: Array<ScaledRiseSpan?>,
        replacementSpans: Array<SmallCapsSpan?>,
        redLetter: BooleanArray,
        styleFlagCache: IntArray,
        font: FontSet,
        language: String,
        index: Int,
    ): FootnotePanelRun {
        val flags = bytes[index].toInt()
        // Only the low two bits of the style byte select bold or italic.
        val styleFlags = styleFlags(styleFlagCache, font, language, flags and 0x3)
        val scale = scaleSpans[index]
        val replacement = replacementSpans[index]
        return FootnotePanelRun(
            start = 0,
            end = 0,
            bold = styleFlags and 0x1 != 0,
            italic = styleFlags and 0x2 != 0,
            superscriptScale = scale?.scale ?: 0f,
            superscriptRiseEm = scale?.riseEm ?: 0f,
            smallCapsFeature = replacement != null && !replacement.capitalizes,
            capitalsScale = if (replacement != null && replacement.capitalizes) replacement.scale else 0f,
            redLetter = redLetter[index],
        )
    }

    /**
     * Reference indices start at 0, while displayed numbers start at 1.
     */
    fun toReferenceNumber(referenceIndex: Int): Int = referenceIndex + 1

    // Baseline shift that [span] applies, as a fraction of the typeface's ascent, measured at a large
    // reference text size.
    fun computeBaselineShift(typeface: Typeface?, span: ScaledRiseSpan): Float {
        // A large text size keeps rounding in the metrics small; the resulting ratio does not
        // depend on size.
        val reference = 1000f
        val paint = TextPaint().apply { this.typeface = typeface; textSize = reference }
        val ascent = -paint.ascent()
        span.updateDrawState(paint)
        // A zero ascent would divide by zero, so it yields no shift.
        return if (ascent > 0f) -paint.baselineShift / ascent else 0f
    }

    // Resolver that measures superscript baseline shifts against [typeface].
    fun superscriptShiftProvider(typeface: Typeface): (ScaledRiseSpan) -> Float =
        { span -> computeBaselineShift(typeface, span) }

    // Converts [text] into styled text: a style per run, a clickable link per footnote reference and, when
    // there are several visible lines, a paragraph per line.
    fun buildAnnotatedText(
        text: FootnoteText,
        language: String,
        font: FontSet,
        linkColor: Color,
        redLetterColor: Color,
        paragraphSpacing: TextUnit,
        superscriptShift: (ScaledRiseSpan) -> Float,
        onReference: (Int) -> Unit,
    ): AnnotatedString {
        val rendered = text.text
        val builder = AnnotatedString.Builder(rendered)
        // A run's face depends only on its bold/italic flags, so each of the at most four faces is created once.
        val faceCache = HashMap<Int, FontFace?>()
        for (run in text.runs) {
            val styleFlags = (if (run.italic) 2 else 0) or (if (run.bold) 1 else 0)
            // Unstyled runs keep the default face, so no face is created for them.
            val face = if (styleFlags == 0) null
                else faceCache.getOrPut(styleFlags) { createFontFace(language, font, run.italic, run.bold) }
            builder.addStyle(run.toSpanStyle(face, redLetterColor, superscriptShift), run.start, run.end)
        }
        for (reference in text.links) {
            builder.addLink(
                LinkAnnotation.Clickable(
                    "reader.footnoteLink_" + reference.index,
                    TextLinkStyles(SpanStyle(color = linkColor)),
                    LinkInteractionListener {
                        dispatchReference(onReference, reference, it)
                    },
                ),
                reference.start,
                reference.end,
            )
        }

        // Each visible line becomes its own paragraph. The separator before every line after the first takes
        // the spaced paragraph style and half the paragraph spacing as its font size.
        if (text.visibleRanges.size > 1) {
            val paragraphStyle = ParagraphStyle(lineHeight = paragraphSpacing, lineHeightStyle = defaultStyle)
            // For example, a paragraph spacing of 16sp gives the separator space a size of 8sp.
            val seamSpacing = paragraphSpacing / 2
            val seamStyle = SpanStyle(fontSize = seamSpacing)
            var paragraphIndex = 0
            for (info in text.visibleRanges) {
                if (paragraphIndex > 0) {
                    // info.first - 1 is the space added between lines, which is why this applies
                    // only after the first line.
                    builder.addStyle(paragraphStyle, info.first - 1, info.first)
                    builder.addStyle(seamStyle, info.first - 1, info.first)
                }
                // IntRange.last is inclusive, so last + 1 is the exclusive end.
                builder.addStyle(ParagraphStyle(), info.first, info.last + 1)
                paragraphIndex++
            }
        }
        return builder.toAnnotatedString()
    }

    // Reports the footnote index of a tapped reference link.
    fun dispatchReference(onReference: (Int) -> Unit, reference: FootnoteRef, link: LinkAnnotation) {
        onReference(reference.index)
    }

    // Style of a run: colour, relative size, weight, italic style, font family and slant from [face],
    // superscript baseline shift and the small-caps feature.
    fun FootnotePanelRun.toSpanStyle(face: FontFace?, redLetterColor: Color, superscriptShift: (ScaledRiseSpan) -> Float): SpanStyle {
        val isSuperscript = superscriptScale > 0f
        val effectiveScale = (if (isSuperscript) superscriptScale else 1f) *
            (if (capitalsScale > 0f) capitalsScale else 1f)
        val color = if (redLetter) redLetterColor else Color.Unspecified
        val weight = if (bold) androidx.compose.ui.text.font.FontWeight.Bold else null
        val style = if (italic) androidx.compose.ui.text.font.FontStyle.Italic else null
        val fontFamily = face?.family
        val fontStyle = face?.slant
        // Superscript and capitals scales multiply together. For example, 0.6 times 0.8 gives
        // 0.48em; a product of exactly 1 keeps the inherited size.
        val size = if (effectiveScale == 1f) TextUnit.Unspecified else effectiveScale.em
        val baselineShift = if (isSuperscript) {
            BaselineShift(superscriptShift(ScaledRiseSpan(superscriptScale, superscriptRiseEm)))
        } else null
        val smcpFeature = if (smallCapsFeature) "\"smcp\"" else null
        return SpanStyle(color = color, fontSize = size, fontWeight = weight, fontStyle = style, fontFamily = fontFamily, baselineShift = baselineShift, fontFeatureSettings = smcpFeature, textGeometricTransform = fontStyle)
    }

    // Face taken from the typeface and skew that the font's span applies to a paint; fake bold becomes a
    // bold typeface.
    fun createFontFace(language: String, font: FontSet, italic: Boolean, bold: Boolean): FontFace {
        val paint = TextPaint()
        val spec = font.findFace(language, bold, italic, false).toSpec()
        paint.typeface = spec.typeface
        paint.isFakeBoldText = spec.fakeBold
        if (spec.fakeItalic) paint.textSkewX = -0.25f
        // Synthetic bold from the span is turned into a bold typeface, because the face carries no
        // fake-bold flag.
        val typeface = if (paint.isFakeBoldText) Typeface.create(paint.typeface, Typeface.BOLD) else paint.typeface
        val slant = if (paint.textSkewX != 0f) TextGeometricTransform(skewX = paint.textSkewX) else null
        // The !! throws if the span left the paint with no typeface.
        return FontFace(FontFamily(typeface!!), slant)
    }
}

/** A footnote reference link over [start, end) of the visible text, to reference [index]. */
data class FootnoteRef(val start: Int, val end: Int, val index: Int)

/** Visible footnote text: style runs, reference links, the kept lines and the format ranges on the visible text. */
class FootnoteText(
    val text: String,
    val runs: List<FootnotePanelRun>,
    val links: List<FootnoteRef>,
    val visibleRanges: List<IntRange>,
    val ranges: List<BibleTextRange>,
)
