/*
 * Reads up to limit id/text pairs after afterId from the repository; with no repository it returns
 * an empty list.
 */
package app.core

internal class ExactRowsQuery(
    private val afterId: Long,
    private val limit: Int,
) : suspend (BibleDataScope, ExactSearchRepository?) -> List<Pair<Long, String>> {
    override suspend operator fun invoke(
        scope: BibleDataScope,
        database: ExactSearchRepository?,
    ) = database?.readVersesAfter(afterId, limit).orEmpty()
}
