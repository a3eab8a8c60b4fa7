package com.beltelix.app.wedevotebible.model

/**
 * 用户记录同步结果
 */
data class UserRecordsUploadResult(
    val code: Int = 0,
    val dataId: String = "",
    val remoteId: String = "",
    val conflictRemoteId: String = "",
    val syncId: Long = 0,
    val planDetailStatus: String = ""
)
