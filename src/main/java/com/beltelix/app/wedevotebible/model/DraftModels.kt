/*
 * Converts between DraftModel and DraftEntity in both directions. Entity to model turns the
 * entity's type values into strings and also derives the model's combined id.
 */
package com.beltelix.app.wedevotebible.model

fun mapToDraftEntity(model: DraftModel): DraftEntity {
    // Arguments are positional, so their order must match the DraftEntity constructor; the model's
    // id is not passed.
    return DraftEntity(
        model.draftType,
        model.draftKey,
        model.targetRefType,
        model.targetRefId,
        model.targetRefExtraInfo,
        model.text,
        model.extraInfo,
        model.createTime,
        model.lastUpdateTime,
        model.expreAtTime,
    )
}
fun mapToDraftModel(entity: DraftEntity): DraftModel {
    return DraftModel().apply {
        // The id comes from the type's string value and the key, e.g. "share.note" and "n1" give
        // "share.note|n1".
        id = DraftKeyHelper.buildDraftModelId(entity.draftTypeEnum.value, entity.draftKey)
        draftType = entity.draftTypeEnum.value
        draftKey = entity.draftKey
        targetRefType = entity.targetRefTypeEnum.value
        targetRefId = entity.targetRefId
        text = entity.text
        targetRefExtraInfo = entity.targetRefExtraInfo
        extraInfo = entity.extraInfo
        createTime = entity.createTime
        lastUpdateTime = entity.lastUpdateTime
        expreAtTime = entity.expireAtTime
    }
}
