package com.beltelix.app.wedevotebible.model

// App version metadata entity.
data class AppVersionEntity(
    val versionId: Int = 0,
    val appKey: String = "",
    val versionCode: Int = 0,
    val versionName: String = "",
    val downloadUrl: String = "",
    val fileSize: Long = 0L,
    val versionDescription: String = "",
)
