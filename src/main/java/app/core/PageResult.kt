package app.core

/** A chapter's pages ([PageBreaker.breakPages]): each page's end line (exclusive) and the blank lines added after the text. */
class PageResult(private val breakPoints: List<Int>, val blankLines: Int) {
    val pageCount get() = breakPoints.size
    fun pageEnd(page: Int) = breakPoints[page]
    fun getFirstLine(page: Int) = if (page <= 0) 0 else breakPoints[minOf(page, pageCount) - 1]
    fun getLineCount(page: Int) = pageEnd(page) - getFirstLine(page)
    /** The page holding [line]; a line before the first is on page 0, one after the last on the last page. */
    fun getPageForLine(line: Int) = breakPoints.indexOfFirst { line < it }.let { if (it < 0) pageCount - 1 else it }
}
