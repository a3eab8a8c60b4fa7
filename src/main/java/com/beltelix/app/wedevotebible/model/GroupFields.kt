/*
 * Holds group field names as string constants, so every caller uses identical key spellings. Being
 * const val, they are inlined where used.
 */
package com.beltelix.app.wedevotebible.model

object GroupFields {
    const val GROUP_ID = "groupId"
    const val GROUP_NAME = "groupName"
    const val GROUP_APPROVAL = "groupApproval"
    const val GROUP_AVATAR_PATH = "groupAvatarPath"
    const val GROUP_AVATAR_BACKGROUND = "groupAvatarBackground"
    const val ORDER = "order"
    /**
     * The key string is plural, unlike the constant's name.
     */
    const val MEMBER_COUNT = "memberCounts"
    const val LAST_UPDATE_TIME = "lastUpdateTime"
    const val PENDING_COUNT = "pendingCount"
    const val MEMBER_FULLY_SYNC_TIME = "memberFullySyncTime"
    const val GROUP_ALLOW = "groupAllow"
}
