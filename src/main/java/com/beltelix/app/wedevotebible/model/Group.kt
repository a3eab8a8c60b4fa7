package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class Group(
    /* groupId */
    var groupId: String = "",
    /* group name */
    var groupName: String = "",
    /* group avatar path */
    var groupAvatarPath: String? = null,
    /* group approval */
    var groupApproval: Int = 0,
    /* group allow */
    var groupAllow: Int = 1,
    /* avatar background */
    var groupAvatarBackground: Int = 0,
    /* member count */
    var memberCounts: Long = 0L,
    /* ability feed */
    var abilityFeed: Int = 0,

    /* last update time */
    var lastUpdateTime: Long? = null,
    /* pending count */
    var pendingCount: Int? = null
) {
    /* member fully sync time */
    var memberFullySyncTime: Long = 0L
    /* order */
    var order: Long = 0L
    /**
     * Like the two fields above, these sit outside the constructor, so data-class equals, hashCode
     * and copy ignore them.
     */
    var groupAvatarUrl: String = ""
    var roleType: GroupRoleType = GroupRoleType.Unknown

    fun getAllowJoin(): Boolean {
        // Only exactly 1 allows joining; the default of 1 allows it.
        return groupAllow == 1
    }
    fun getNeedApproval(): Boolean {
        return groupApproval == 1
    }

    /**
     * Any value other than 1, including the default 0, leaves full features off.
     */
    fun isFullFeaturesEnabled(): Boolean {
        return abilityFeed == 1
    }
}
