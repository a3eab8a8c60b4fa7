package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Only i18n may be omitted, defaulting to an empty list.
 */
@Serializable
data class ResponseDevotionalCopyrightHolder(
    val copyrightHolderId: Long,
    val name: String,
    val imgPath: String?,
    val description: String?,
    val url: String?,
    val status: Long,
    val syncKey: Long,
    val lastUpdateTime: Long,
    val i18n: List<ResponseDevotionalCopyrightHolderI18n>? = emptyList()
)
