/*
 * Enumerates eleven named group management actions, from approving join requests to leaving the
 * group.
 */
package com.beltelix.app.wedevotebible.model

enum class GroupManageAction {
    ApproveJoinRequest,
    SetAdmin,
    RemoveMember,
    EditGroupInfo,
    ManageAnnouncement,
    StartGroupActivity,
    EndGroupPractice,
    TransferOwner,
    DeleteGroup,
    EnableCommunity,
    LeaveGroup
}
