/*
 * Returns the download checker's usability flag for a resource id.
 */
package com.beltelix.app.wedevotebible.bible.search

import app.core.DownloadStatusChecker

/**
 * 获取[resourceId]是否可用。
 */
internal suspend fun usableResourceCheck(resourceId: String): Boolean {
    return DownloadStatusChecker.isUsable(resourceId)
}
