/*
 * Immutable, kotlinx-serializable sync record; createTime and lastUpdateTime fall back to 0 when
 * absent.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class SyncInfoEntity(
    val syncDataType: Long,
    val dataId: Long,
    val syncType: Long,
    val lastSyncKey: Long,
    val status: Long,
    val createTime: Long = 0,
    val lastUpdateTime: Long = 0
)
