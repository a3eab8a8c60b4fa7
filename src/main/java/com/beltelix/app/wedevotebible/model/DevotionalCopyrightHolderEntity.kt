package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DevotionalCopyrightHolderEntity(
    val copyrightHolderId: Long,
    val name: String?,
    val imgPath: String?,
    val description: String?,
    val status: Long,
    val syncKey: Long,
    val createTime: Long = 0,
    val lastUpdateTime: Long = 0,
    val url: String? = null,
)
