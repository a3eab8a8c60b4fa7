/*
 * Serializable record of one sync entry's ids, sync key and status; both timestamps default to
 * zero.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

@Serializable
data class SyncInfoEntity(
    val syncDataType: Long,
    val dataId: Long,
    val syncType: Long,
    val lastSyncKey: Long,
    val status: Long,
    val createTime: Long = 0,
    val lastUpdateTime: Long = 0,
)
