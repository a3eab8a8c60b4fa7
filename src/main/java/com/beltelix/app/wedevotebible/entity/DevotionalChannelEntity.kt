package com.beltelix.app.wedevotebible.entity

import com.beltelix.app.wedevotebible.model.DevotionalCategoryEntity
import com.beltelix.app.wedevotebible.model.DevotionalCopyrightHolderEntity
import com.beltelix.app.wedevotebible.model.DevotionalTagEntity
import kotlinx.serialization.Serializable

/**
 * Properties given defaults, from createTime down, may be left out of serialized input and are
 * then filled with zero, false, null or empty lists.
 */
@Serializable
data class DevotionalChannelEntity(
    val channelId: Long,
    val channelType: Long,
    val isPublic: Long,
    val language: String,
    val channelName: String,
    val displayOrder: Long,
    val status: Long,
    val copyright: String?,
    val imgPath: String?,
    val repeatEveryYear: Long,
    val downloadable: Long,
    val shareable: Long,
    val copyrightHolderId: Long,
    val description: String?,
    val episodeCount: Long,
    val isFinished :Long,
    val syncKey: Long,
    val episodeCountSyncKey: Long,
    val createTime: Long = 0,
    val lastUpdateTime: Long = 0,

    // Add subscription info, default to false
    val isSubscribed: Boolean = false,

    val copyrightHolderEntity: DevotionalCopyrightHolderEntity? = null,
    val tagList: List<DevotionalTagEntity> = emptyList(),
    val categoryList: List<DevotionalCategoryEntity> = emptyList()


)
