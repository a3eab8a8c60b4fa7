package com.beltelix.app.wedevotebible.model

/**
 * Unknown has an empty value, so contentOf("") and every unrecognized string map to it, and it is
 * granted no action.
 */
enum class GroupRoleType(val value: String) {
    Normal("normal"),
    Admin("admin"),
    Owner("owner"),
    Unknown("");

    companion object {
        /**
         * Convenience conversion from String to [GroupRoleType].
         *
         * @param value String representation of role
         * @return [GroupRoleType]
         */
        fun contentOf(value: String): GroupRoleType {
            // Matching is exact and case-sensitive, so "Admin" or "OWNER" become Unknown.
            return when (value) {
                Normal.value -> Normal
                Admin.value -> Admin
                Owner.value -> Owner

                // Any other value maps to Unknown.
                else -> Unknown
            }
        }
    }

    val isNormal: Boolean
        get() = this == Normal

    val isAdmin: Boolean
        get() = this == Admin

    val isOwner: Boolean
        get() = this == Owner

    /**
     * Whether this role has admin privileges (admin or owner).
     */
    val hasAdminPrivilege
        get() = this == Admin || this == Owner

    /**
     * The when has no else branch, so a new GroupManageAction will not compile until it is given a
     * rule here.
     */
    fun canPerform(action: GroupManageAction): Boolean {
        return when (action) {
            GroupManageAction.ApproveJoinRequest,
            GroupManageAction.EditGroupInfo,
            GroupManageAction.SetAdmin,
            GroupManageAction.RemoveMember,
            GroupManageAction.TransferOwner,
            GroupManageAction.DeleteGroup,
            GroupManageAction.EnableCommunity -> this == Owner

            GroupManageAction.ManageAnnouncement,
            GroupManageAction.StartGroupActivity,
            GroupManageAction.EndGroupPractice -> hasAdminPrivilege

            // Only admins and normal members can leave; the owner cannot.
            GroupManageAction.LeaveGroup -> this == Admin || this == Normal
        }
    }

    /**
     * Can this role manage another member with the given role.
     *
     * Note that a member cannot manage themselves.
     */
    fun canManageMember(target: GroupRoleType, isSelf: Boolean): Boolean {
        // Only the owner manages others, and never itself, another Owner, or an Unknown role.
        return this.isOwner
                && !isSelf
                && target != Owner
                && target != Unknown
    }
}
