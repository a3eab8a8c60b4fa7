package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * 代祷接龙邀请信息。
 *
 * 字段说明：
 *  - messageId          消息 ID
 *  - practiceId         关联的代祷练习 ID
 *  - groupId            所属小组 ID
 *  - groupName          小组名称
 *  - frameFamilyId      模板族 ID
 *  - frameId            模板 ID
 *  - frameName          模板名称
 *  - resolvedFrame      该接龙的模板
 *  - cadence            频率
 *  - endTime            接龙结束时间
 *  - memberUserIds      接龙成员 userId 列表
 *  - members            接龙成员轻量信息列表
 *  - memberCount        成员数
 */
@Serializable
data class ResponsePrayInviteItem(
    val messageId      : String                       = "",
    val practiceId     : String                       = "",
    val groupId        : String                       = "",
    val groupName      : String                       = "",
    val frameFamilyId  : String                       = "",
    val frameId        : String                       = "",
    val frameName      : String                       = "",
    val resolvedFrame  : ResponsePrayResolvedFrame?   = null,
    val cadence        : String                       = "",
    val endTime        : Long                         = 0L,
    val memberUserIds  : List<String>?                = null,
    val members        : List<ResponsePrayUserBrief>? = null,
    val memberCount    : Long                         = 0
)
