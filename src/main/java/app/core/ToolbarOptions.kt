package app.core

/**
 * Which of the verse bar's actions (BibleContentToolbar) a page offers: a plan's article has no verses to play, highlight, note
 * or open in the original and is shared as plain text; a book's introduction has no verse numbers to play or open in the original.
 */
class ToolbarOptions(
    val showPlay: Boolean,
    val showHighlight: Boolean,
    val showNote: Boolean,
    val showOriginal: Boolean,
    val canShare: Boolean,
    val isTextOnly: Boolean,
    val canRecord: Boolean,
) {
    companion object {
        fun create(isArticleMode: Boolean, isIntro: Boolean) = ToolbarOptions(
            showPlay = !isArticleMode && !isIntro,
            showHighlight = !isArticleMode,
            showNote = !isArticleMode,
            showOriginal = !isArticleMode && !isIntro,
            canShare = !isArticleMode,
            isTextOnly = isArticleMode,
            canRecord = !isArticleMode,
        )
    }
}
