package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DevotionalTagEntity(
    val tagId: Long,
    val language: String,
    val tagName: String,
    val displayOrder: Long,
    val status: Long,
    val syncKey: Long,
    val createTime: Long = 0,
    val lastUpdateTime: Long = 0,
)
