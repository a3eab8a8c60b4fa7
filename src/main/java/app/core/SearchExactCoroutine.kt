/*
 * Runs an exact-match verse search against a prebuilt exact-search repository and turns the
 * returned ids into a search page. The repository must exist and report Ready for this query and
 * the scope's content version; otherwise requireNotNull or check throws, naming the resource id.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleSearchPage
import com.beltelix.app.wedevotebible.model.BibleSearchRequest
import com.beltelix.app.wedevotebible.model.ExactSearchDatabaseState

private class SearchExactCoroutine(
    private val query: String,
    private val request: BibleSearchRequest
) {
    internal suspend operator fun invoke(
        scope: BibleDataScope,
        database: ExactSearchRepository?
    ): BibleSearchPage {
        val repo = requireNotNull(database) { "精确搜索库尚未建立: ${request.resourceId}" }
        check(repo.checkDatabaseState(query, scope.contentVersion()) == ExactSearchDatabaseState.Ready) {
            "精确搜索库无效，需要重建: ${request.resourceId}"
        }
        val exact = repo.searchVerses(request.keywords, request.ranges, request.offset, request.limit, request.includeTotal)
        return BibleSearchPage(
            total = exact.total,
            matches = request.keywords.normalizeKeywords().split(' ').filter { it.isNotEmpty() },
            verses = scope.toVerseEntities(exact.ids)
        )
    }
}
