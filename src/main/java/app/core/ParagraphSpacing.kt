package app.core

import android.text.Spannable

/**
 * Paragraph vertical spacing spans.
 *
 * Spacing is never double-counted: for each pair of paragraphs the earlier one
 * presents `min(spaceAfter, spacingBetween(earlier, later))` after itself, and
 * the later paragraph's spacing-before presents only the remainder.
 */
internal object ParagraphSpacing {
    /** One parsed paragraph record: its offset range in the text, its style and its spacing before. */
    class ParagraphInfo(
        val start: Int,
        val end: Int,
        val style: TypesettingParagraphStyle,
        /** Spacing before, less what the previous paragraph already presents after itself. */
        val beforeEm: Double,
        /** Spacing before when no paragraph precedes this one. */
        val beforeAtPageTopEm: Double,
    )

    /**
     * Assigns paragraph spacing spans across a chunk: each paragraph presents the
     * spacing for its gap with the previous paragraph, reduced by how much of it
     * the previous paragraph already presented (never stacking).
     */
    @JvmStatic
    fun applySpacing(
        text: Spannable,
        paragraphs: List<ParsedSpan>,
        flags: Int,
    ) {
        var previous: ParagraphInfo? = null
        for (paragraph in paragraphs) {
            val style = paragraph.style
            val beforeFull = ScriptDetector.spacingBetween(previous?.style, style)
            // The previous paragraph presents at most the full gap, so beforeEm below is never
            // negative; on the first paragraph it presents nothing.
            val previousAfter = if (previous == null) 0.0 else minOf(previous.style.spaceAfterEm, beforeFull)
            // A paragraph's span is set only once the next paragraph is known, since its space
            // after depends on that gap.
            if (previous != null) applyParagraph(text, previous, previousAfter, flags)
            val entry =
                ParagraphInfo(
                    start = paragraph.start,
                    end = paragraph.end,
                    style = style,
                    beforeEm = beforeFull - previousAfter,
                    beforeAtPageTopEm = ScriptDetector.spacingBetween(null, style),
                )
            previous = entry
        }
        /**
         * The last paragraph has no follower to share a gap with, so it presents its whole space
         * after.
         */
        previous?.let { applyParagraph(text, it, it.style.spaceAfterEm, flags) }
    }

    /**
     * Spacing for a [title] placed at [titleAt] among [paragraphs]: the space
     * before it is reduced by what the paragraph ending at or before [titleAt]
     * already presents after itself, and the space after it toward the body
     * paragraph that follows is reduced by what is left of that paragraph's gap.
     */
    @JvmStatic
    fun buildTitleSpan(
        title: TypesettingParagraphStyle,
        paragraphs: List<ParsedSpan>,
        language: String,
        titleAt: Int,
    ): ParagraphSpacingSpan {
        val defaultBody = ScriptDetector.findStyleDefinitionForFormat("", language)
        val body = paragraphs.firstOrNull { it.start >= titleAt }?.style ?: defaultBody
        val spaceBeforeFull = ScriptDetector.spacingBetween(null, title)
        // At offset 0 nothing can precede the title, so it is treated as at page top.
        val immediate = if (titleAt > 0) paragraphs.lastOrNull { it.end <= titleAt }?.style else null
        if (immediate == null) {
            // With no paragraph before the title, the body's own page-top spacing before is
            // assumed to be presented, so only the excess goes after the title, floored at zero.
            val sectionGap = ScriptDetector.spacingBetween(title, body) - ScriptDetector.spacingBetween(null, body)
            return ParagraphSpacingSpan(spaceBeforeFull, spaceBeforeFull, maxOf(0.0, sectionGap), title.keepWithNext)
        }
        val immediateGap = ScriptDetector.spacingBetween(immediate, body)
        // Same rule as applySpacing: the preceding paragraph presents the smaller of its space
        // after and its gap to the body.
        val immediateReduction = minOf(immediate.spaceAfterEm, immediateGap)
        val spaceBefore = maxOf(0.0, ScriptDetector.spacingBetween(immediate, title) - immediateReduction)
        val sectionGap = immediateGap - immediateReduction
        // The body's spacing before already supplies sectionGap, so the title adds only what is
        // missing up to the title-to-body spacing.
        val spaceAfter = maxOf(0.0, ScriptDetector.spacingBetween(title, body) - sectionGap)
        return ParagraphSpacingSpan(spaceBefore, spaceBeforeFull, spaceAfter, title.keepWithNext)
    }

    /** Sets the spacing span on [paragraph], unless it has no spacing and does not keep with the next one. */
    fun applyParagraph(
        text: Spannable,
        paragraph: ParagraphInfo,
        afterEm: Double,
        flags: Int,
    ) {
        val keepWithNext = paragraph.style.keepWithNext
        // Zero spacing that also does not keep with next needs no span, so no span is set.
        val plain =
            paragraph.beforeEm == 0.0 && paragraph.beforeAtPageTopEm == 0.0 &&
                afterEm == 0.0 && !keepWithNext
        if (plain) return
        text.setSpan(
            ParagraphSpacingSpan(paragraph.beforeEm, paragraph.beforeAtPageTopEm, afterEm, keepWithNext),
            paragraph.start,
            paragraph.end,
            flags,
        )
    }
}
