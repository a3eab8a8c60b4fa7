/*
 * Loads one more page into a result entity and appends the new hits. The append happens only while
 * the request is current and the activity still holds the same entity and adapter. Other failures
 * are logged and shown as an internal error toast for the current request.
 */
package com.beltelix.app.wedevotebible.bible.search

import app.core.LocalizedStrings
import app.core.ResultDataEntity
import app.core.ToastUtils
import com.beltelix.app.wedevotebible.tools.log.AppLogger
import kotlinx.coroutines.CancellationException

internal class LoadMoreVerseCoroutine(
    private val entity: ResultDataEntity,
    private val pageIndex: Int,
    private val activity: SearchActivity,
    private val adapter: SearchResultAdapter,
) {
    suspend operator fun invoke(requestId: Long) {
        try {
            entity.loadPage(pageIndex)
            if (requestId != activity.startTimeMillis) {
                return
            }
            // Identity checks: the activity may have replaced these objects while loadPage
            // suspended.
            if (entity !== activity.resultDataEntity || adapter !== activity.resultAdapter) {
                return
            }
            adapter.appendHits()
        } catch (error: CancellationException) {
            // Rethrown so cancellation is not logged or toasted as a failure.
            throw error
        } catch (error: Throwable) {
            AppLogger.error("BibleLocalSearch", "Bible 本地搜索加载更多失败: $error")
            if (requestId == activity.startTimeMillis) {
                ToastUtils.showToast(LocalizedStrings.messageInternalError(), false)
            }
        }
    }
}
