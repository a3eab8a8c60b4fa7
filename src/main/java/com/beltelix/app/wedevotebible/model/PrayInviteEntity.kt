/*
 * Holds the content of one invite card: the group, practice and frame it points to, its cadence,
 * its end date and the member list.
 */
package com.beltelix.app.wedevotebible.model

/**
 * 邀请卡片内容实体。
 */
data class PrayInviteEntity(
    val messageId: String,
    val practiceId: String,
    val groupId: String,
    val groupName: String,
    val frameFamilyId: String,
    val frameId: String,
    val frameName: String,
    val cadence: String,
    /** 结束日期毫秒时间戳 */
    val endTime: Long,
    val members: List<PrayUserBriefEntity>
) {
    /**
     * Derived on each access from cadence via PrayCadence.fromValue.
     */
    val cadenceEnum: PrayCadence
        get() = PrayCadence.fromValue(cadence)
}
