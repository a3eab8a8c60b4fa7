/*
 * Converts message, dialog-popup, filter and system-notification data between entity classes and
 * mutable model classes, mostly as pairs of mirror functions. Model builders create an empty model
 * and assign each field inside also, while entity builders pass named constructor arguments.
 * Nested message-type, status and filter values go through their own mappers, and the nullable
 * mappers return null for null input. Only the notification-to-entity direction needs an
 * SdkConfig, which it uses to derive an image URL.
 */
package com.beltelix.app.wedevotebible.model

import app.core.SdkConfig

import java.util.ArrayList

/**
 * Wraps a plain MessageEntity in a WSMessageEntity. The envelope version is always "1.0", and
 * entity.version goes into messageType.typeVersion rather than into the envelope version. Status
 * is always errorCode 0 with "No error", whatever the source message held.
 */
fun mapMessageEntityToWSMessageEntity(entity: MessageEntity): WSMessageEntity = WSMessageEntity(
    version = "1.0",
    messageType = MessageTypeEntity(typeName = entity.type, typeVersion = entity.version),
    timestamp = entity.timestamp,
    syncKey = entity.syncKey,
    messageId = entity.messageId,
    businessId = entity.businessId,
    sender = entity.sender,
    receiver = entity.receiver,
    content = entity.content,
    status = StatusEntity(errorCode = 0, errorMessage = "No error")
)

/**
 * Copies every field onto a new model. A null status stays null, but messageType is mapped without
 * a null check.
 */
fun mapWSMessageEntityToModel(entity: WSMessageEntity): WSMessageModel = WSMessageModel().also {
    it.version = entity.version
    it.messageType = mapMessageTypeEntityToModel(entity.messageType)
    it.timestamp = entity.timestamp
    it.syncKey = entity.syncKey
    it.messageId = entity.messageId
    it.businessId = entity.businessId
    it.sender = entity.sender
    it.receiver = entity.receiver
    it.content = entity.content
    it.status = mapStatusEntityToModel(entity.status)
}

fun mapWSMessageModelToEntity(model: WSMessageModel): WSMessageEntity = WSMessageEntity(
    version = model.version,
    messageType = mapMessageTypeModelToEntity(model.messageType) ?: MessageTypeEntity(),
    timestamp = model.timestamp,
    syncKey = model.syncKey,
    messageId = model.messageId,
    businessId = model.businessId,
    sender = model.sender,
    receiver = model.receiver,
    content = model.content,
    status = mapStatusModelToEntity(model.status)
)

fun mapMessageTypeEntityToModel(entity: MessageTypeEntity): MessageTypeModel = MessageTypeModel().also {
    it.typeName = entity.typeName
    it.typeVersion = entity.typeVersion
}

/**
 * Returns null for a null model so callers can choose their own fallback, as
 * mapWSMessageModelToEntity does with the elvis operator.
 */
fun mapMessageTypeModelToEntity(model: MessageTypeModel?): MessageTypeEntity? {
    if (model == null) return null
    return MessageTypeEntity(
        typeName = model.typeName,
        typeVersion = model.typeVersion
    )
}

/**
 * Returns null for a null entity, so a message without a status keeps a null status in the model.
 */
fun mapStatusEntityToModel(entity: StatusEntity?): StatusModel? {
    if (entity == null) return null
    return StatusModel().also {
        it.errorCode = entity.errorCode
        it.errorMessage = entity.errorMessage
    }
}

fun mapStatusModelToEntity(model: StatusModel?): StatusEntity? {
    if (model == null) return null
    return StatusEntity(
        errorCode = model.errorCode,
        errorMessage = model.errorMessage
    )
}

fun mapDialogPopupContentEntityToModel(entity: DialogPopupContentEntity): DialogPopupContentModel =
    DialogPopupContentModel().also {
        it.version = entity.version
        it.type = entity.type
        it.policy = entity.policy
        it.readed = entity.readed
        it.noticed = entity.noticed
        it.extralInfo1 = entity.extralInfo1
        it.extralInfo2 = entity.extralInfo2
        it.extralInfo3 = entity.extralInfo3
        it.messageId = entity.messageId
        it.order = entity.order
        it.isNeedSync = entity.isNeedSync
    }

/**
 * Only the first eight fields are constructor arguments. The remaining three are assigned on the
 * built entity, so all eleven fields copied by mapDialogPopupContentEntityToModel still survive a
 * round trip.
 */
fun mapDialogPopupContentModelToEntity(model: DialogPopupContentModel): DialogPopupContentEntity =
    DialogPopupContentEntity(
        version = model.version,
        type = model.type,
        policy = model.policy,
        readed = model.readed,
        noticed = model.noticed,
        extralInfo1 = model.extralInfo1,
        extralInfo2 = model.extralInfo2,
        extralInfo3 = model.extralInfo3
    ).also {
        it.messageId = model.messageId
        it.order = model.order
        it.isNeedSync = model.isNeedSync
    }

fun mapFilterEntityToModel(entity: FilterEntity): FilterModel = FilterModel().also {
    it.filterType = entity.filterType
    it.filterValue = entity.filterValue
}

fun mapFilterModelToEntity(model: FilterModel): FilterEntity = FilterEntity(
    filterType = model.filterType,
    filterValue = model.filterValue
)

fun mapSystemNotificationEntityToModel(entity: SystemNotificationEntity): SystemNotificationModel =
    SystemNotificationModel().also {
        it.notificationId = entity.notificationId
        it.version = entity.version
        it.type = entity.type
        it.imgPath = entity.imgPath
        it.title = entity.title
        it.content = entity.content
        it.summary = entity.summary
        it.popUp = entity.popUp
        it.popContent = entity.popContent
        it.push = entity.push
        it.pushContent = entity.pushContent
        it.status = entity.status
        it.noticed = entity.noticed
        it.readed = entity.readed
        it.createUser = entity.createUser
        it.createTime = entity.createTime
        it.lastUpdateTime = entity.lastUpdateTime
        it.isShareEnabled = entity.isShareEnabled
        it.shareLink = entity.shareLink
        it.order = entity.order
        it.messageId = entity.messageId
        // Replaces the model's list with a fresh ArrayList before filling it. A null
        // entity.filters yields an empty list, not null. For example, two filter entities produce
        // a list of two FilterModels.
        it.filters = ArrayList()
        for (filter in entity.filters.orEmpty()) {
            it.filters.add(mapFilterEntityToModel(filter))
        }
    }

fun mapSystemNotificationModelToEntity(model: SystemNotificationModel, sdkConfig: SdkConfig): SystemNotificationEntity =
    SystemNotificationEntity(
        notificationId = model.notificationId,
        version = model.version,
        type = model.type,
        imgPath = model.imgPath,
        title = model.title,
        content = model.content,
        summary = model.summary,
        popUp = model.popUp,
        popContent = model.popContent,
        push = model.push,
        pushContent = model.pushContent,
        filters = model.filters.filterNotNull().map { mapFilterModelToEntity(it) },
        status = model.status,
        noticed = model.noticed,
        readed = model.readed,
        createUser = model.createUser,
        createTime = model.createTime,
        lastUpdateTime = model.lastUpdateTime,
        isShareEnabled = model.isShareEnabled,
        shareLink = model.shareLink
    ).also {
        // imageUrl is derived from imgPath through the SdkConfig and has no counterpart in the
        // entity-to-model mapping, so it is recomputed on each conversion.
        it.imageUrl = sdkConfig.resolveImageUrl(model.imgPath)
        // messageId and order are assigned after construction, like the dialog-popup extras.
        it.messageId = model.messageId
        it.order = model.order
    }
