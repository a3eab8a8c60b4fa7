/*
 * Describes a downloaded channel with its download count and total download size.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization can encode and decode this class; categoryList defaults to empty when
 * omitted but may still be null.
 */
@Serializable
data class DownloadedChannelEntity(
    val channelId: Long,
    val channelType: Long,
    val channelName: String,
    val imgPath: String?,
    val categoryList: List<DevotionalCategoryEntity>? = emptyList(),
    val downloadCount: Long,
    val downloadSize: Long
)
