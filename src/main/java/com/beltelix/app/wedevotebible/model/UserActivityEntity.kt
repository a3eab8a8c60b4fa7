/*
 * Models one user activity, with its group and plan details, as a serializable record whose every
 * field has a default. Computed properties turn raw codes and paths into enums and image URLs,
 * recalculated on each read from the mutable fields.
 */
package com.beltelix.app.wedevotebible.model

import app.core.ImageLoader
import kotlinx.serialization.Serializable

@Serializable
data class UserActivityEntity(
    var activityId: String = "",
    var activityType: String = "",
    var activityIcon: Int = 0,
    var activityImage: String = "",
    var activityName: String = "",
    var activityUserPhotos: MutableList<String>? = null,
    var groupId: String = "",
    var groupName: String = "",
    var groupAvatarPath: String = "",
    var isPinned: Boolean = false,
    var joinTime: Long = 0L,
    var lastUpdateTime: Long = 0L,
    var syncKey: Long = 0L,

    var planType: Int = 0,
    var planFinishedToday: Int = 0,
    var planPendingRequest: Int = 0,
    var planCompletion: String = "",
    var planStartTime: Long = 0L,
    var planEndTime: Long = 0,
    var planStatus: Int = 0,
) {
    val activityTypeEnum: UserActivityType get() = UserActivityType.fromValue(activityType)
    /**
     * An empty path returns an empty string without calling ImageLoader, unlike groupAvatarUrl.
     */
    val activityImageUrl: String get() = if (activityImage.isEmpty()) "" else ImageLoader.normalizeUrl(activityImage)
    /**
     * A null photo list yields an empty list, never null.
     */
    val activityUserPhotoUrlList: List<String> get() = activityUserPhotos?.map { ImageLoader.normalizeUrl(it) } ?: emptyList()
    val planTypeEnum: PlanType get() = PlanType.fromValue(planType)
    val planStatusEnum: PlanStatus get() = PlanStatus.fromValue(planStatus)
    /**
     * Decodes the same planStatus code as planStatusEnum.
     */
    val personalPlanStatusEnum: PersonalPlanStatus get() = PersonalPlanStatus.fromValue(planStatus)
    val groupAvatarUrl: String get() = ImageLoader.normalizeUrl(groupAvatarPath)
}
