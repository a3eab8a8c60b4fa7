package com.beltelix.app.wedevotebible.model

/**
 * 下载备份分组实体。
 */
data class DownloadBackupGroupEntity(
    val type: DownloadBackupType,
    val name: String = "",
    val fileTotalSize: Long = 0L,
    val status: ResourceDownloadStatus = ResourceDownloadStatus.Unknown,
    val resourceNames: List<String> = emptyList(),
    val resourceFileIds: List<String> = emptyList()
)
