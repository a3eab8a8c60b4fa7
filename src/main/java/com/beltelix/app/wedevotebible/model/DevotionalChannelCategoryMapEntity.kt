/*
 * Serializable link placing a channel in a category at a display order.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DevotionalChannelCategoryMapEntity(
    val channelId: Long,
    val categoryId: Long,
    val displayOrder: Long,
)
