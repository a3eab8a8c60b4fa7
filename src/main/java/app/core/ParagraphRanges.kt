/*
 * Picks the placeholder ranges that meet one paragraph span and shifts them so their offsets count
 * from the paragraph's start.
 */
package app.core

object ParagraphRanges {

    /**
     * Gives the same result as clipParagraphRanges, which it only forwards to.
     */
    fun sliceRanges(
        ranges: List<AnnotatedText.ItemRange<TextPlaceholder>>,
        start: Int,
        end: Int
    ): List<AnnotatedText.ItemRange<TextPlaceholder>> {
        return clipParagraphRanges(ranges, start, end)
    }

    fun clipParagraphRanges(
        ranges: List<AnnotatedText.ItemRange<TextPlaceholder>>,
        start: Int,
        end: Int
    ): List<AnnotatedText.ItemRange<TextPlaceholder>> {
        val clippedRanges = ArrayList<AnnotatedText.ItemRange<TextPlaceholder>>(ranges.size)
        for (i in ranges.indices) {
            val range = ranges[i]
            when {
                // Ranges that do not intersect the span are dropped, and the kept ones stay in
                // input order.
                rangesIntersect(start, end, range.start, range.end) -> {
                    // A range that meets the span but reaches past either edge stops the whole
                    // call with a precondition failure.
                    if (!(start <= range.start && range.end <= end)) {
                        throwPreconditionFailure("placeholder can not overlap with paragraph.")
                    }
                    // For span 10..20, a range 12..15 becomes 2..5.
                    val clippedRange = AnnotatedText.ItemRange(
                        item = range.item,
                        start = range.start - start,
                        end = range.end - start
                    )
                    clippedRanges.add(clippedRange)
                }
            }
        }

        return clippedRanges
            }
            }
