/*
 * Shows index-building progress on the search page. When the progress asks for it, it sets the
 * stage percent on the open loading dialog, and it may rerun the current search.
 */
package com.beltelix.app.wedevotebible.bible.search

import app.core.Strings
import com.beltelix.app.wedevotebible.model.BibleIndexBuildProgress
import com.beltelix.app.wedevotebible.model.BibleIndexStage

/**
 * 刷新[activity]搜索页的建索引进度显示，并按需重新加载当前关键词的筛选结果。
 *
 * @param progress 当前阶段的进度信息。[BibleIndexBuildProgress.updatesWaitingUi]
 * 表示是否需要更新进度文案，[BibleIndexBuildProgress.stagePercent]
 * 表示当前阶段的百分比。
 * @param stage 当前正在构建的索引阶段，用来判断是否需要刷新界面文案。
 * @param reloadResult 为 `true` 且页面仍存活、正在搜索时，重新加载当前关键词的筛选结果。
 */
internal suspend fun indexProgressUpdate(
    progress: BibleIndexBuildProgress,
    stage: BibleIndexStage,
    activity: SearchActivity,
    reloadResult: Boolean
) {
    if (progress.updatesWaitingUi(stage)) {
        (activity.loadingDialog?.takeIf { it.isShowing })?.setMessage(
            Strings.messageSearchdbCreateStart() + " " + progress.stagePercent + "%"
        )
    }
    // Reloads only when asked, while the page is alive and a search is active, using the stored
    // keyword.
    if (reloadResult && !activity.isFinishing && !activity.isDestroyed) {
        if (activity.isSearching) {
            activity.searchBibleVerseData(activity.resultDataEntity.keyword, false, false)
        }
    }
}
