/*
 * Waits for a background fuzzy hit count and stores it in the activity's result data, but only if
 * the same search is still current and the count has grown. It then refreshes the list or reruns
 * the search.
 */
package com.beltelix.app.wedevotebible.bible.search

import app.core.AwaitableValue
import com.beltelix.app.wedevotebible.tools.log.AppLogger
import java.util.concurrent.CancellationException

/**
 * 在[counted]完成后，若搜索代次仍一致且新计数更大，则更新结果数据并按需刷新列表/筛选。
 *
 * @param counted 后台模糊统计结果，完成时回传最新命中总数。
 * @param startTime 发起请求时的搜索时间戳。回调执行时会再次比较，若已被新搜索覆盖则直接丢弃。
 */
internal suspend fun fuzzyCountBackfill(
    counted: AwaitableValue<Int>,
    startTime: Long,
    activity: SearchActivity,
    keyword: String
) {
    val total: Int
    // Cancellation is rethrown so the coroutine still stops. Any other failure is only logged, and
    // the old count stays.
    try {
        total = counted.await()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        AppLogger.error("BibleLocalSearch", "Bible 本地模糊计数后台补齐失败: $e")
        return
    }
    // A newer search changes the timestamp, so a stale count is dropped.
    if (startTime != activity.startTimeMillis) {
        return
    }
    val resultDataEntity = activity.resultDataEntity
    if (resultDataEntity.keyword != keyword) {
        return
    }
    // Counts only grow: with 20 shown, a late total of 15 is ignored.
    if (total <= resultDataEntity.totalCount) {
        return
    }
    resultDataEntity.totalCount = total
    if (activity.isFinishing || activity.isDestroyed) {
        return
    }
    if (!activity.isSearching) {
        activity.resultAdapter.setResultData(resultDataEntity, false)
    } else {
        activity.searchBibleVerseData(keyword, false, false)
    }
}
