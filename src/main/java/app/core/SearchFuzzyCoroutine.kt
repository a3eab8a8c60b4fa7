/*
 * Runs a full-text search with the query built by a FuzzySearchPlan, passing the request's ranges,
 * order and paging through unchanged, then maps the returned ids to verse entities. The matches
 * list comes from plan.matches(), not from the request's keywords.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleSearchPage
import com.beltelix.app.wedevotebible.model.BibleSearchRequest

private class SearchFuzzyCoroutine(
    private val plan: FuzzySearchPlan,
    private val request: BibleSearchRequest
) {
    internal suspend operator fun invoke(
        scope: BibleDataScope,
        database: BibleFtsRepository
    ): BibleSearchPage {
        val query = plan.query()
        val response = database.searchFts(
            query = query,
            ranges = request.ranges,
            order = request.order,
            offset = request.offset,
            limit = request.limit,
            includeTotal = request.includeTotal
        )
        return BibleSearchPage(
            total = response.total,
            matches = plan.matches(),
            verses = scope.toVerseEntities(response.ids)
        )
    }
}
