/*
 * Holds one draft with its target reference, text and timestamps, exposing the two type strings as
 * enums.
 */
package com.beltelix.app.wedevotebible.model

data class DraftEntity(
    var draftType: String = "",
    var draftKey: String = "",
    var targetRefType: String = "",
    var targetRefId: String = "",
    var targetRefExtraInfo: String = "",
    var text: String = "",
    var extraInfo: String = "",
    var createTime: Long = 0,
    var lastUpdateTime: Long = 0,
    var expireAtTime: Long = 0
) {
    /**
     * The getter runs on each read, so it follows later changes to draftType.
     */
    val draftTypeEnum: DraftTypeEnum get() = DraftTypeEnum.contentOf(draftType)

    val targetRefTypeEnum: TargetRefTypeEnum get() = TargetRefTypeEnum.contentOf(targetRefType)
}
