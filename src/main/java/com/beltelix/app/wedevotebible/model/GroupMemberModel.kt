package com.beltelix.app.wedevotebible.model

/** A group member as the sync cache stores it (mapped to GroupMember). */
class GroupMemberModel {
    var userId: String = ""
    var nickName: String = ""
    var avatarPath: String? = null
    var roleType: String = GroupRoleType.Normal.value
    var status: Int = 0
    var syncKey: Long = 0L
    var groupId: String = ""
    var joinTime: Long = 0L
}
