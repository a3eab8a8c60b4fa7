/*
 * Finds the first plain paragraph with visible text and spans it with GraphemeUtil, but only when
 * a keep-with-next paragraph came before it.
 */
package app.core

import android.text.Spannable

object NoteSpanApplier {
    @JvmStatic
    fun applyFirstParagraphSpan(
        text: Spannable,
        paragraphs: List<ParsedSpan>,
        flags: Int
    ) {
        val paragraph = findFirstParagraph(text, paragraphs) ?: return
        text.setSpan(GraphemeUtil(), paragraph.start, paragraph.end, flags)
    }

    fun findFirstParagraph(
        text: CharSequence,
        paragraphs: List<ParsedSpan>
    ): ParsedSpan? {
        var hasKeepWithNext = false
        // The return inside forEach leaves findFirstParagraph itself, so the scan stops at the
        // first plain paragraph with visible text. Paragraphs that are neither keep-with-next nor
        // plain are skipped.
        paragraphs.forEach { paragraph ->
            if (paragraph.style.keepWithNext) {
                hasKeepWithNext = true
            } else if (isPlainParagraph(paragraph.style) && hasVisibleText(text, paragraph)) {
                // With [keepWithNext, plain "Hi"] the result is the second paragraph; with [plain
                // "Hi", keepWithNext] it is null, since the flag was not yet set.
                return paragraph.takeIf { hasKeepWithNext }
            }
        }
        return null
    }

    fun hasVisibleText(text: CharSequence, paragraph: ParsedSpan): Boolean {
        return (paragraph.start until paragraph.end)
            .any { index -> !text[index].isWhitespace() }
    }

    fun isPlainParagraph(style: TypesettingParagraphStyle): Boolean {
        return !style.keepWithNext &&
            !style.blankLine &&
            !style.hidden &&
            !style.replacesChapterNumber &&
            style.category != StyleType.INTRO
    }
}
