package app.core

import android.text.SpannableStringBuilder

/**
 * A chapter's header: its title (label with footnote marks), the published label, footnotes shown without a title, and
 * where the body starts. Offsets of header text (its number, a fragment laid before the verses) are negative, counted
 * back from its end.
 */
class ChapterHeader @JvmOverloads constructor(
    val title: SpannableStringBuilder?,
    val published: String,
    val footnotes: SpannableStringBuilder?,
    val contentStartOffset: Int = 0,
) {
    companion object {
        @JvmField val EMPTY = ChapterHeader(null, "", null)
        @JvmStatic fun endOf(start: Int, length: Int): Int = start - length
        @JvmStatic fun isHeaderIndex(index: Int): Boolean = index < 0

        /** The chapter's label. */
        @JvmStatic fun labelOf(label: String, published: String): String = label.trim()

        /** The published label where it differs from the label, else empty. */
        @JvmStatic fun publishedOf(label: String, published: String): String = published.trim().takeIf { it != label.trim() }.orEmpty()

        /** Where the body starts: the first line that is no heading, blank or hidden line; 0 without one. */
        @JvmStatic fun contentStartOffset(content: String, lines: List<ParsedSpan>): Int =
            lines.firstOrNull { !it.style.keepWithNext && !it.style.blankLine && !it.style.hidden && it.start < content.length }?.start ?: 0
    }
}
