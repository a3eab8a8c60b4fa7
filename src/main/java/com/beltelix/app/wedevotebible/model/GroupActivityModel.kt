/*
 * Holds one group activity as mutable fields, each with a default value. It also derives a typed
 * activity kind from the raw type string and turns the comma-joined photo string into a list.
 */
package com.beltelix.app.wedevotebible.model

import app.core.randomPositiveLong

class GroupActivityModel {
    var dataId: Long = randomPositiveLong()
    var activityId: String = ""
    var activityType: String = ""
    var groupId: String = ""
    var activityName: String = ""
    var activityAvatarPath: String = ""
    var activitySquareAvatarPath: String = ""
    var activityUserPhotos: String = ""  //,分隔
    var activityInfoExtra: String = ""
    var activityTimezone: Int = -999
    var activityFrameFamilyId: String = ""
    var activityCadence: String = ""

    var activityStartTime: Long = 0
    var activityEndTime: Long = 0
    var activityClosedTime: Long = 0
    var activityUserCount: Int = 0
    var activitySessionCount: Int = 0
    var activityCompletedCount: Int = 0
    var activityUnFinishedSessionCount: Int = 0
    var activityIcon: Int = 0
    var activityStatus: Int = 0
    var activityJoined: Int = 0
    var isPinned: Boolean = false
    var isIgnore: Boolean = false
    var order: Long = 0
    var activitySubType: Int = 0

    val activityTypeEnum: GroupActivityType
        get() = GroupActivityType.contentOf(activityType.lowercase())

    fun getActivityUserPhotosList(): List<String> {
        // Without this check, splitting an empty string would give a list with one empty entry
        // instead of an empty list.
        if (activityUserPhotos.isEmpty()) return emptyList()
        // Entries are not trimmed. For example, "`a`,b, `c`" gives "a", "b" and " `c", because the
        // leading space stops the first backtick from being stripped.
        return activityUserPhotos.split(",").map { userPhoto ->
            // Strip one surrounding backtick on each side
            var photo = userPhoto
            if (photo.startsWith('`')) photo = photo.substring(1)
            if (photo.endsWith('`')) photo = photo.dropLast(1)
            photo
        }
    }
}
