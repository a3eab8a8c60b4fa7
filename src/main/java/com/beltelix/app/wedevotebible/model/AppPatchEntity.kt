package com.beltelix.app.wedevotebible.model

// App patch metadata entity.
data class AppPatchEntity(
    val patchId: Int = 0,
    val versionCode: Int = 0,
    val patchCode: Int = 0,
    val patchTitle: String = "",
    val downloadUrl: String = "",
    val fileSize: Long = 0L,
    val patchDescription: String = "",
)
