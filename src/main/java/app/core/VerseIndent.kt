package app.core

class VerseIndent(
    val firstLineIndentU: Double,
    val wrapIndentU: Double,
    val firstLineIndentAfterDropCapU: Double,
    val holdsChapterNumber: Boolean,
    val deepestIndentU: Double,
    val endIndentU: Double = 0.0,
    val poetry: IndentInfo? = null,
    val startAligned: Boolean = false,
    /**
     * Extra first-line indent in em, sized to the body-text size. Added only on the first line,
     * and only when the paragraph does not hold a shown chapter number.
     */
    val firstLineIndentEm: Double = 0.0,
    /** First-line indents taken into account when clamping the deepest indent. */
    val deepestFirstLines: List<FirstLine> = emptyList(),
    /** Verse whose number is placed in this paragraph's start indent, or -1 for none. */
    val verseNumberInIndentStart: Int = -1,
    /** Verse whose number is placed in this paragraph's end indent, or -1 for none. */
    val verseNumberInIndentEnd: Int = -1,
) {
    class IndentScale(val unit: Double, val em: Double)

    class IndentInfo(val level: Int, val verseNumberStart: Int, val verseNumberEnd: Int)

    /**
     * A first-line indent of [indentU] units plus [indentEm] em.
     */
    data class FirstLine(val indentU: Double, val indentEm: Double)

    companion object {
        /**
         * Unit size to lay out with, reduced so that the deepest indent takes at most 40% of
         * the content width.
         */
        fun computeScale(bodyTextSize: Float, contentWidth: Float, deepestIndentU: Double): Double {
            var scale = ScriptDetector.clampFontSize(bodyTextSize.toDouble(), contentWidth.toDouble())
            val maxIndent = contentWidth.toDouble() * 0.4
            // Shrink the unit so the deepest indent is exactly 40% of the width. For example,
            // width 1000 gives a cap of 400, and 50 units at scale 10 is 500, so the scale becomes
            // 8. A zero deepest indent never enters this branch.
            if (deepestIndentU * scale > maxIndent) {
                scale = maxIndent / deepestIndentU
            }
            return scale
        }
    }

    /** End indent resolved to pixels at this paragraph's font size. */
    fun getEndIndentPx(bodyTextSize: Float, contentWidth: Float): Float =
        (endIndentU * computeIndentScale(bodyTextSize, contentWidth).unit).toFloat()

    /** Whether a verse number is placed in the start indent of [lineInParagraph]. */
    fun shouldShowVerseNumberIndent(lineInParagraph: Int, chapterNumberShown: Boolean): Boolean =
        verseNumberInIndentStart >= 0 && lineInParagraph == 0 &&
            (!chapterNumberShown || !holdsChapterNumber)

    /**
     * Start indent in pixels for [lineInParagraph] of its paragraph.
     */
    fun getLineIndentPx(
        lineInParagraph: Int,
        chapterNumberShown: Boolean,
        bodyTextSize: Float,
        contentWidth: Float,
    ): Float {
        val scale = computeIndentScale(bodyTextSize, contentWidth)
        val lineStart =
            when {
                lineInParagraph > 0 -> wrapIndentU
                // A line beside a shown drop-cap chapter number starts after the drop cap.
                chapterNumberShown && holdsChapterNumber -> firstLineIndentAfterDropCapU
                else -> firstLineIndentU
            }
        // The em extra is added only on the first line and only when no drop cap is shown.
        val firstLine =
            lineInParagraph == 0 &&
                (!chapterNumberShown || !holdsChapterNumber) &&
                firstLineIndentEm != 0.0
        return if (firstLine) {
            lineStart * scale.unit + firstLineIndentEm * scale.em
        } else {
            lineStart * scale.unit
        }.toFloat()
    }

    /** Extra indent (px) for the poetry nesting level, relative to [shallowestLevel]. */
    fun getLevelIndentPx(shallowestLevel: Int, bodyTextSize: Float, contentWidth: Float): Float {
        val p = poetry ?: return 0f
        val units = ScriptDetector.levelIndent(p.level, shallowestLevel)
        return (units * computeIndentScale(bodyTextSize, contentWidth).unit).toFloat()
    }

    /** Unit and em sizes to render at, after the depth clamp. */
    fun computeIndentScale(bodyTextSize: Float, contentWidth: Float): IndentScale {
        val unit = computeScale(bodyTextSize, contentWidth, deepestIndentU)
        // Without first-line entries, em is the body-text size and is never clamped.
        if (deepestFirstLines.isEmpty()) return IndentScale(unit, bodyTextSize.toDouble())
        val size = bodyTextSize.toDouble()
        val width = contentWidth.toDouble()
        val clamped = ScriptDetector.clampFontSize(size, width)
        // This guard keeps the clamped size positive, because the ratio below divides by it.
        if (clamped <= 0.0) return IndentScale(unit, size)
        val deepestAtClamp = deepestFirstLines.maxOf { it.indentU * clamped + it.indentEm * size }
        val maxIndent = width * 0.4
        // This branch applies when every first line fits within the deepest indent.
        if (deepestAtClamp <= deepestIndentU * clamped) {
            // No first line goes deeper than the deepest indent: scale the em with the unit.
            return IndentScale(unit, size * (unit / clamped))
        }
        // A first line goes deeper than the deepest indent but still fits in 40%, so the clamped
        // unit and full em are used.
        if (deepestAtClamp <= maxIndent) return IndentScale(clamped, size)
        // Both unit and em shrink by one ratio. For example, a cap of 400 and a deepest first line
        // of 500 scale both by 0.8.
        return (maxIndent / deepestAtClamp).let { scale -> IndentScale(clamped * scale, size * scale) }
    }
}
