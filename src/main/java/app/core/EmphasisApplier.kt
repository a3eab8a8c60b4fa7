/*
 * Adds SpacingSpan objects to paragraphs of a Spannable that hold only line breaks, choosing each
 * amount from where the paragraph sits relative to paragraphs with text. applySpans makes one pass
 * over the paragraphs and uses the two small predicates to pick out the second kind of blank
 * paragraph.
 */
package app.core

import android.text.Spannable

object EmphasisApplier {
    @JvmField
    val IGNORED_STYLE_KEYS: Set<String> = setOf("qr", "cls").map { ScriptDetector.toParagraphStyleName(it) }.toSet()

    /**
     * Sets spacing spans on paragraphs that hold no text other than line breaks, based on the
     * paragraphs around them.
     */
    @JvmStatic
    fun applySpans(text: Spannable, paragraphs: List<ParsedSpan>, flags: Int) {
        // A paragraph counts as content if any of its characters is not a line break; an empty
        // range counts as no content.
        val hasContent = paragraphs.map { paragraph ->
            (paragraph.start until paragraph.end).any { text[it] != '\n' }
        }
        // This is -1 when no paragraph has content, and then the index test below never passes, so
        // every blank-line paragraph gets spacing 0.
        val lastContentIndex = hasContent.lastIndexOf(true)
        var afterContent = false
        var spacingApplied = false
        paragraphs.forEachIndexed { index, paragraph ->
            if (hasContent[index]) {
                afterContent = true
                spacingApplied = false
            } else {
                if (paragraph.format != null && paragraph.style.blankLine && paragraph.end - paragraph.start == 1) {
                    var spacing = 0.0
                    // Only the first blank-line paragraph after content gets 1.1, and only if more
                    // content follows. For example, content, blank, blank, content gives 1.1 and
                    // then 0.0, and blank lines after the last content paragraph get 0.0.
                    if (afterContent && !spacingApplied && index < lastContentIndex) {
                        spacing = 1.1
                    }
                    text.setSpan(SpacingSpan(spacing), paragraph.start, paragraph.end, flags)
                    spacingApplied = true
                } else if (isBareSingleChar(paragraph) && isIgnoredStyle(paragraphs.getOrNull(index + 1))) {
                    text.setSpan(SpacingSpan(0.0), paragraph.start, paragraph.end, flags)
                }
            }
        }
    }

    /**
     * Returns false for null, which is what the caller passes when there is no next paragraph.
     */
    fun isIgnoredStyle(next: ParsedSpan?): Boolean {
        return IGNORED_STYLE_KEYS.contains(next?.format)
    }

    fun isBareSingleChar(paragraph: ParsedSpan): Boolean {
        return paragraph.format == null && paragraph.end - paragraph.start == 1
    }
}
