/*
 * Groups a saved count with a minimum and maximum sync key.
 */
package com.beltelix.app.wedevotebible.model

data class SaveResult(
    val count: Int,
    val minSyncKey: Long,
    val maxSyncKey: Long
)
