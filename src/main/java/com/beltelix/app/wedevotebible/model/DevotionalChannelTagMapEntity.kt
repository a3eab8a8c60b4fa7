package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * 頻道-標籤關聯表
 *
 * @param channelId 頻道 ID
 * @param tagId 標籤 ID
 * @param tagDisplayOrder 標籤於此頻道中的顯示順序
 * @param channelDisplayOrder 頻道於此標籤下的顯示順序
 */
@Serializable
data class DevotionalChannelTagMapEntity(
    val channelId: Long,
    val tagId: Long,
    val tagDisplayOrder: Long,
    val channelDisplayOrder: Long,
)
