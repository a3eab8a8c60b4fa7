/*
 * Runs refreshAll for the dates, then always calls finishRefresh, even if refreshAll throws or is
 * cancelled.
 */
package app.core

internal suspend fun PrayBlImpl.refreshAfterReflection(
    dates: List<String>,
    flightId: RepoIdentity<CacheWriteActions>,
    bookId: RepoIdentity<PraySyncRepository>,
) {
    try {
        refreshAll(dates, flightId, bookId)
    } finally {
        finishRefresh(bookId, flightId, dates)
    }
}
