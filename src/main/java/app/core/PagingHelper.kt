/*
 * Turns a zero-based page number into a PageRange of item positions, or null once the page starts
 * past the end.
 */
package app.core

import app.core.PageCalculator.PageRange

object PagingHelper {

    fun paginate(page: Long, count: Long, pageSize: Long = 30): PageRange? {
        val start = pageSize * page
        if (start >= count) {
            return null
        }
        // Example: page 2, count 75, size 30 gives start 60 and end min(90, 75) = 75; page 3 gives
        // start 90, which is at least 75, so null.
        val end = Math.min(pageSize + start, count)
        return PageRange(start, end)
    }
}
