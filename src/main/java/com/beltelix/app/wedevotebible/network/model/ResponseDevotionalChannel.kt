package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

//频道接口返回模型。
@Serializable
data class ResponseDevotionalChannel(
    val channelId: Long = 0L,
    val isPublic: Long,
    val language: String = "",
    val channelType: Long = 0L,
    val channelName: String = "",
    val imgPath: String = "",
    val copyright: String = "",
    val description: String = "",
    val displayOrder: Long = 0L,
    val repeatEveryYear: Long = 0L,
    val downloadable: Long = 0L,
    @SerialName("allowShare") val shareable: Long = 0L,
    val isFinished: Long = 0L,
    val copyrightHolderId: Long = 0L,
    val status: Long = 0L,
    val episodeCount: Long = 0L,
    val syncKey: Long = 0L,
    val createTime: Long = 0L,
    val latestEpisodeCreateTime: Long = 0L,
    @SerialName("tagIds") val tagMaps: List<ResponseTagMap>? = emptyList(),
    @SerialName("categoryIds") val categoryMaps: List<ResponseCategoryMap>? = emptyList(),
    val filters: List<ResponseDevotionalChannelFilter>? = emptyList(),
)
