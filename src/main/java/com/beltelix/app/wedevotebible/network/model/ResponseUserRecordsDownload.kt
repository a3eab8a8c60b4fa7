package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * 来自云端的用户数据记录
 */
@Serializable
data class ResponseUserRecordsDownload(
    val syncId: Long = 0L,
    val dataId: String = "",
    val remoteId: String = "",
    val conflictRemoteId: String = "",
    val dataType: String = "",
    val syncData: String = "",
    val deleted: Int = 0,
)
