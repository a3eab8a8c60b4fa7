/*
 * Counts local hits by running a one-row search and reading the total that the search service
 * reports.
 */
package com.beltelix.app.wedevotebible.bible.search

import app.core.ServiceLocator
import com.beltelix.app.wedevotebible.model.BibleSearchRequest
import com.beltelix.app.wedevotebible.model.BibleSearchType

/**
 * 查询[resourceId]下本地 Bible 搜索命中条数。
 * [keyword]为待匹配文本，[verseScope]与关键词一起决定检索的经文范围，[type]为匹配方式。
 */
internal suspend fun localSearchCountQuery(
    keyword: String,
    resourceId: String,
    activity: SearchActivity,
    verseScope: String,
    type: BibleSearchType
): Int {
    // Offset 0 with limit 1 keeps the fetched page minimal, since only total is used.
    val request =
        BibleSearchRequest(
            keywords = keyword,
            resourceId = resourceId,
            ranges = activity.loadVerseList(keyword, verseScope),
            type = type,
            offset = 0,
            limit = 1
        )
    return ServiceLocator.services().searchService().search(request).total.toInt()
}
