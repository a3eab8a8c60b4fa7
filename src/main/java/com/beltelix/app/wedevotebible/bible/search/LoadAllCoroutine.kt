/*
 * Loads the page at pageIndex into the result entity when invoked.
 */
package com.beltelix.app.wedevotebible.bible.search

import app.core.ResultDataEntity

internal class LoadAllCoroutine(
    private val entity: ResultDataEntity,
    private val pageIndex: Int,
) {
    suspend operator fun invoke(requestId: Long) {
        entity.loadPage(pageIndex)
    }
}
