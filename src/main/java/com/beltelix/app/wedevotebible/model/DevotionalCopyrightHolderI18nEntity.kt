package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DevotionalCopyrightHolderI18nEntity(
    val copyrightHolderId: Long,
    val language: String,
    val name: String?,
    val url: String?,
    val description: String?,
)
