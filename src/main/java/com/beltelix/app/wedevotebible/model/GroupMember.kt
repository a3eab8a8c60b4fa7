package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/** A member of a group (or one asking to join it), as the groups store and the group screens read it. */
@Serializable
data class GroupMember(
    var userId: String = "",
    var nickName: String = "",
    var avatarPath: String? = null,
    var roleType: String = GroupRoleType.Normal.value,
    var status: Int = 0,
    var syncKey: Long = 0L,
    var groupId: String = "",
    var joinTime: Long = 0L,
) {
    val roleTypeEnum: GroupRoleType get() = GroupRoleType.contentOf(roleType)
    val avatarUrl: String get() = avatarPath.orEmpty()
}
