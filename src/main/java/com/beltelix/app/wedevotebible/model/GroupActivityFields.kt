/*
 * Holds string keys for group activity attributes, and each key spells a GroupActivityModel
 * property name exactly. Some model properties, such as activityStartTime and activitySubType,
 * have no key here. Because the keys are const, they are inlined where used, and renaming a model
 * property does not update them.
 */
package com.beltelix.app.wedevotebible.model

object GroupActivityFields {
    const val GROUP_ID = "groupId"
    const val ACTIVITY_ID = "activityId"
    const val ACTIVITY_TYPE = "activityType"
    const val ACTIVITY_NAME = "activityName"
    const val ACTIVITY_STATUS = "activityStatus"
    const val ACTIVITY_USER_COUNT = "activityUserCount"
    const val ACTIVITY_JOINED = "activityJoined"
    const val ACTIVITY_CLOSED_TIME = "activityClosedTime"
    const val ACTIVITY_ICON = "activityIcon"
    const val ACTIVITY_AVATAR_PATH = "activityAvatarPath"
    const val ACTIVITY_SQUARE_AVATAR_PATH = "activitySquareAvatarPath"
    const val ACTIVITY_USER_PHOTOS = "activityUserPhotos"
    const val ACTIVITY_INFO_EXTRA = "activityInfoExtra"
    const val ACTIVITY_UN_FINISHED_SESSION_COUNT = "activityUnFinishedSessionCount"
    const val ACTIVITY_TIMEZONE = "activityTimezone"
    const val ACTIVITY_FRAME_FAMILY_ID = "activityFrameFamilyId"
    const val ACTIVITY_CADENCE = "activityCadence"
    /**
     * These two keys keep the "is" prefix, as the model's Boolean properties do.
     */
    const val IS_PINNED = "isPinned"
    const val IS_IGNORE = "isIgnore"
    const val ORDER = "order"
}
