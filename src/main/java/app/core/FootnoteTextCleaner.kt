package app.core

object FootnoteTextCleaner {

    /**
     * Returns the text between start and end of the chapter with the footnote markers
     * at the given locations stripped.
     */

    @JvmStatic
    fun stripFootnotes(
        chapterText: CharSequence,
        start: Int,
        end: Int,
        footnoteLocations: Collection<Int>
    ): String = FootnoteStripper.stripFootnotes(chapterText.toString(), start, end, footnoteLocations.toList())
}
