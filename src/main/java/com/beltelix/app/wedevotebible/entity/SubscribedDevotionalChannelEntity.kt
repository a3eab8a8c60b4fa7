/*
 * Holds one subscribed devotional channel as an immutable serializable record, except isTop, which
 * is the only field that can be reassigned. Numeric flags such as status, downloadable, shareable
 * and isFinished are stored as Long codes. Pin, subscribe and display fields and the related
 * holder, tags, categories and today's episode are optional, with empty or null defaults.
 */
package com.beltelix.app.wedevotebible.entity

import com.beltelix.app.wedevotebible.model.DevotionalCategoryEntity
import com.beltelix.app.wedevotebible.model.DevotionalCopyrightHolderEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DevotionalTagEntity
import kotlinx.serialization.Serializable
import com.beltelix.app.wedevotebible.constants.DataStatus

/**
 * Fields that have defaults may be missing when decoding and then take those defaults.
 */
@Serializable
data class SubscribedDevotionalChannelEntity(
    val channelId: Long,
    val channelType: Long,
    val language:String,
    val channelName:String,
    val displayOrder:Long,
    val status:Long,
    val copyright:String?,
    val imgPath:String?,
    val repeatEveryYear:Long,
    val downloadable:Long,
    val shareable:Long,
    val copyrightHolderId:Long,
    val description:String?,
    val episodeCount:Long,
    val isFinished:Long,
    var isTop: Long = DataStatus.Invalid.value,
    val topTime: Long = 0,
    val subscribeTime: Long = 0,
    val showNewIcon:Boolean = false,
    val copyrightHolderEntity: DevotionalCopyrightHolderEntity? = null,
    val tagList: List<DevotionalTagEntity> = listOf(),
    val categoryList: List<DevotionalCategoryEntity> = listOf(),
    val todayEpisode: DevotionalEpisodeEntity? = null
)
