/*
 * Delegates fetching rows after an id, up to a limit, to its scope.
 */
package app.core

private class FtsRowsAfterCoroutine(
    private val scope: BibleDataScope
) {
    internal suspend fun fetchRowsAfter(afterId: Long, limit: Int): List<Pair<Long, String>> = scope.fetchRowsAfter(afterId, limit)
}
