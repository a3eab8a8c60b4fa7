/*
 * Holds one group activity as a kotlinx.serialization record, with computed properties that turn
 * its raw fields into normalized image URLs, enum values and a joined flag. The computed getters
 * only read the constructor fields, so they recompute each time and always reflect the current
 * values.
 */
package com.beltelix.app.wedevotebible.model

import app.core.ImageLoader
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GroupActivity (
    var activityId: String = "",

    var activityType: String = "",

    var groupId: String = "",

    var activityName: String = "",

    var activityAvatarPath: String?,

    var activitySquareAvatarPath: String? = null,

    var activityUserCount: Int = 0,

    var activityJoined: Int = 0, // 0：未参与，1：参与

    var activityUserPhotos: List<String>? = listOf(), // 群内成员列表成员的头像

    var activityInfoExtra: String? = null,

    var activityCompletedCount: Int = 0,

    var activityStatus: Int = 0,

    var activityEndTime: Long = 0,

    var activitySessionCount: Int = 0,

    var activityStartTime: Long = 0,

    var activityUnFinishedSessionCount: Int = 0,

    @SerialName("activityPinned")
    var isPinned: Boolean = false,

    var activitySubType: Int = 0,

    var activityIcon: Int = 0,

    var activityTimezone: Int = -999,

    var activityClosedTime: Long = 0,
    
    var activityFrameFamilyId: String = "",

    var activityCadence: String = "",

    ) {
    // Serialized, but not part of equals/hashCode/toString/copy
    var order: Long = 0

    var isIgnore: Boolean = false

    /**
     * Always uses the square avatar path and ignores activityAvatarPath.
     */
    val activityAvatarUrl: String get() = activitySquareAvatarUrl

    val activitySquareAvatarUrl: String get() {
        val path = activitySquareAvatarPath
        // A null or empty path gives "" and skips ImageLoader.
        return if (path.isNullOrEmpty()) "" else ImageLoader.normalizeUrl(path)
    }


    val activityStatusEnum: GroupActivityStatus get() = GroupActivityStatus.contentOf(activityStatus)

    /**
     * The type is lowercased before lookup, so "Plan" and "plan" map to the same enum.
     */
    val activityTypeEnum: GroupActivityType get() = GroupActivityType.contentOf(activityType.lowercase())

    /**
     * A null list gives an empty list, and each entry is normalized in order.
     */
    val activityUserPhotoUrlList: List<String> get() = activityUserPhotos?.map { ImageLoader.normalizeUrl(it) } ?: listOf()

    /**
     * Any positive value counts as joined, so 2 gives true, while 0 or a negative value gives
     * false.
     */
    val isActivityJoined: Boolean get() = (activityJoined > 0)
}
