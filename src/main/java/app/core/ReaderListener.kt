package app.core

/** What a paged chapter asks of the reader's pager: the page direction, and that its chapter was reloaded or its content changed. */
interface ReaderListener {
    fun isRightToLeft(): Boolean
    fun onChapterReloaded()
    fun onContentChanged()
}
