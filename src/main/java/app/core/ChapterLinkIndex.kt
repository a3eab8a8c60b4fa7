package app.core

import android.text.Spanned
import com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDLinkSpan
import java.util.IdentityHashMap

/**
 * Per-chapter map of inline link spans to their 1-based ordinals.
 *
 * [of] builds the map from the chapter's text, leaving out footnote spans.
 *
 * `getSpans` returns spans in no particular order, so the links are sorted by their position in the
 * text before ordinals are assigned; the ordinal is the 1-based index of a link among them.
 */
class ChapterLinkIndex(
    val chapterUsfm: String,
    private val ordinals: Map<WDLinkSpan, Int>
) {
    /**
     * The 1-based ordinal of [span], or null if it isn't one of the indexed links.
     */
    fun ordinalOf(span: WDLinkSpan): Int? = ordinals[span]

    /**
     * The reference for an inline link, built from the chapter and the link's ordinal, or null if it
     * isn't one of the indexed links.
     */
    fun formatReference(span: WDLinkSpan): String? =
        ordinalOf(span)?.let { ReaderKeys.verseLinkKey(chapterUsfm, it) }

    companion object {
        @JvmStatic
        fun of(chapterUsfm: String, text: CharSequence): ChapterLinkIndex {
            // Identity map so spans that compare equal still get separate ordinals.
            val ordinals = IdentityHashMap<WDLinkSpan, Int>()
            // Plain text without spans yields an empty index, where every lookup returns null.
            if (text is Spanned) {
                val spans = text.getSpans(0, text.length, WDLinkSpan::class.java)
                    .filterNot { it is BibleFootnoteSpan }
                // Ties on start are broken by end; e.g. links at 5..9 and 5..12 get ordinals 1 and
                // 2.
                val sorted = spans.sortedWith(
                    compareBy(text::getSpanStart).thenBy(text::getSpanEnd)
                )
                sorted.forEachIndexed { index, span -> ordinals[span] = index + 1 }
            }
            return ChapterLinkIndex(chapterUsfm, ordinals)
        }
    }
}
