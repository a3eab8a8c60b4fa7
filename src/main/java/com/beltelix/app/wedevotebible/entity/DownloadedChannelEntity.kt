/*
 * Serializable record describing a downloaded channel, its categories, and its download count and
 * size.
 */
package com.beltelix.app.wedevotebible.entity

import com.beltelix.app.wedevotebible.model.DevotionalCategoryEntity
import kotlinx.serialization.Serializable

/**
 * When categoryList is missing at construction or in serialized input, it defaults to an empty
 * list.
 */
@Serializable
data class DownloadedChannelEntity (
    val channelId: Long,
    val channelType: Long,
    val channelName: String,
    val imgPath: String?,
    val categoryList: List<DevotionalCategoryEntity> = emptyList(),
    val downloadCount: Long,
    val downloadSize: Long
)
