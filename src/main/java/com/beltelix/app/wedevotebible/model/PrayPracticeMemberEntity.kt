/*
 * Holds one member of a prayer practice as raw values, with role and member status decoded on
 * every read through the matching enum lookups.
 */
package com.beltelix.app.wedevotebible.model

data class PrayPracticeMemberEntity(
    val practiceId: String,
    val userId: String,
    val nickname: String,
    val avatarUrl: String,
    val roleType: Int,
    val joinSource: Int,
    val joinTime: Long,
    val memberStatus: Int,
) {
    val memberStatusEnum: PrayMemberStatus get() = PrayMemberStatus.fromValue(memberStatus)
    val roleTypeEnum: PrayRoleType get() = PrayRoleType.fromValue(roleType)
}
