package com.beltelix.app.wedevotebible.bible.wdtext.span

import com.beltelix.app.wedevotebible.model.BibleFootnote

/**
 * A footnote marker in a chapter: one anchor character standing for [note] of [verse] (0 for the
 * chapter's own footnotes) in [chapterUsfm] of the resource [resourceId]. A tap opens
 * BibleFootnoteDialog.
 */
class BibleFootnoteSpan(
    val note: BibleFootnote?,
    val resourceId: String,
    val chapterUsfm: String,
    val verse: Int,
    fontSize: Int
) : WDLinkSpan(note?.marker ?: "", fontSize) {

    val marker: String
        get() = note?.marker ?: ""

    override val content: String
        get() = note?.noteContent ?: ""

    companion object {
        /** The marker icon is 16dp square. */
        @JvmStatic
        fun iconSizeOf(density: Float): Float = 16f * density

        /** The marker sits raised by a sixth of the text size. */
        @JvmStatic
        fun markerOffsetOf(textSize: Float): Float = textSize / 6f
    }
}
