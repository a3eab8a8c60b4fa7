/*
 * Names the string keys for a user's activity record. Each value equals a property name of
 * UserActivityModel. That model's dataId and groupName have no key here.
 */
package com.beltelix.app.wedevotebible.model

//用户数据
object UserActivityFields {
    const val ACTIVITY_ICON: String = "activityIcon"
    const val IS_PINNED: String = "isPinned"
    const val JOIN_TIME: String = "joinTime"

    //计划
    const val PLAN_FINISHED_TODAY: String = "planFinishedToday"
    const val PLAN_PENDING_REQUEST: String = "planPendingRequest"
    const val PLAN_START_TIME: String = "planStartTime"
    const val PLAN_END_TIME: String = "planEndTime"
    const val PLAN_STATUS: String = "planStatus"

    /**
     * The keys from here on are general activity and group fields, not plan fields.
     */
    const val SYNC_KEY: String = "syncKey"
    const val ACTIVITY_ID: String = "activityId"
    const val ACTIVITY_NAME: String = "activityName"
    const val ACTIVITY_IMAGE: String = "activityImage"
    const val ACTIVITY_TYPE: String = "activityType"
    const val ACTIVITY_USER_PHOTOS: String = "activityUserPhotos"
    const val GROUP_ID: String = "groupId"
    const val GROUP_AVATAR_PATH: String = "groupAvatarPath"
    const val LAST_UPDATE_TIME: String = "lastUpdateTime"
    const val PLAN_COMPLETION: String = "planCompletion"

    /**
     * This is a plan key, though it sits apart from the plan group above.
     */
    const val PLAN_TYPE: String = "planType"
}
