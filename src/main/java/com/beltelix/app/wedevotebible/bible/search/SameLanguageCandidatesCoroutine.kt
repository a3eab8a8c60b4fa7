/*
 * Builds one search candidate per resource, computing each concurrently inside a coroutineScope. A
 * failure cancels the rest, and awaitAll returns results in input order.
 */
package com.beltelix.app.wedevotebible.bible.search

import app.core.DownloadStatusChecker
import com.beltelix.app.wedevotebible.model.ResourceEntity
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * 对[list]中每条资源异步计算搜索候选；资源已下载时统计该资源本地命中条数。
 */
internal suspend fun sameLanguageCandidates(
    list: List<ResourceEntity>,
    activity: SearchActivity,
    keyword: String
): List<SearchCandidateUtils.Candidate> = coroutineScope {
    list.map { entity ->
        async {
            // A resource counts as downloaded if either check passes. Only then is its local hit
            // count requested.
            val downloaded =
                DownloadStatusChecker.isUsable(entity.resourceId) ||
                    DownloadStatusChecker.isDownloaded(entity.resourceId)
            // Resources that are not downloaded get 0, so their candidates carry no count.
            val resultCount =
                if (downloaded) {
                    activity.resolveDownloadedCount(keyword, entity)
                } else {
                    0
                }
            SearchCandidateUtils.Candidate(
                resourceId = entity.resourceId,
                language = entity.language,
                abbrName = entity.resourceAbbrName,
                resourceName = entity.resourceName,
                downloaded = downloaded,
                resultCount = resultCount
            )
        }
    }.awaitAll()
}
