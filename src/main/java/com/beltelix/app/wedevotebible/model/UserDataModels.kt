/*
 * Converts user activity records between the model form and the entity form. The model keeps
 * participant photos as one comma-separated string, while the entity keeps them as a mutable list.
 * All other fields are copied one to one in both directions, so a field added to either type must
 * also be added to both functions.
 */
package com.beltelix.app.wedevotebible.model

// MARK: - 模型转换

/**
 * 将 UserActivityModel 转换为 UserActivityEntity
 */
fun mapToUserActivityEntity(model: UserActivityModel): UserActivityEntity {
    return UserActivityEntity(
        activityId = model.activityId,
        activityType = model.activityType,
        activityIcon = model.activityIcon,
        activityImage = model.activityImage,
        activityName = model.activityName,
        activityUserPhotos = parseUserPhotosString(model.activityUserPhotos).toMutableList(),
        groupId = model.groupId,
        groupName = model.groupName,
        groupAvatarPath = model.groupAvatarPath,
        isPinned = model.isPinned,
        joinTime = model.joinTime,
        lastUpdateTime = model.lastUpdateTime,
        syncKey = model.syncKey,
        planType = model.planType,
        planFinishedToday = model.planFinishedToday,
        planPendingRequest = model.planPendingRequest,
        planCompletion = model.planCompletion,
        planStartTime = model.planStartTime,
        planEndTime = model.planEndTime,
        planStatus = model.planStatus
    )
}

/**
 * 将 UserActivityEntity 转换为 UserActivityModel
 */
fun mapToUserActivityModel(entity: UserActivityEntity): UserActivityModel {
    // The model is created with its no-argument constructor and then filled by assignment, so any
    // field not set below keeps whatever that constructor gave it.
    val model = UserActivityModel()
    model.activityId = entity.activityId
    model.activityType = entity.activityType
    model.activityIcon = entity.activityIcon
    model.activityImage = entity.activityImage
    model.activityName = entity.activityName
    // A null photo list becomes an empty string. For example, the list a, b joins to "a,b", which
    // the parser below splits back into the same two items.
    model.activityUserPhotos = (entity.activityUserPhotos ?: emptyList()).joinToString(",")
    model.groupId = entity.groupId
    model.groupName = entity.groupName
    model.groupAvatarPath = entity.groupAvatarPath
    model.isPinned = entity.isPinned
    model.joinTime = entity.joinTime
    model.lastUpdateTime = entity.lastUpdateTime
    model.syncKey = entity.syncKey
    model.planType = entity.planType
    model.planFinishedToday = entity.planFinishedToday
    model.planPendingRequest = entity.planPendingRequest
    model.planCompletion = entity.planCompletion
    model.planStartTime = entity.planStartTime
    model.planEndTime = entity.planEndTime
    model.planStatus = entity.planStatus
    return model
}

/**
 * 解析图片字符串列表
 */
private fun parseUserPhotosString(photosString: String): List<String> {
    // Returning early gives an empty list instead of split's single empty item, so an empty photo
    // list stays empty after a round trip.
    if (photosString.isEmpty()) return emptyList()
    return photosString.split(",")
}
