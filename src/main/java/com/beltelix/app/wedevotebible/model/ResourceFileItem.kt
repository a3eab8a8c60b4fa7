package com.beltelix.app.wedevotebible.model

/**
 * 资源文件项模型
 */
data class ResourceFileItem(
    val fileId: String = "",              // 文件ID
    val resourceId: String = "",          // 资源ID
    val fileType: String = "",            // 文件类型
    val fileFormatVersion: Int = 0,       // 文件格式版本
    val md5: String = "",                 // MD5校验值
    val downloadFileSize: Long = 0,       // 下载文件大小
    val actualFileSize: Long = 0          // 实际文件大小
)
