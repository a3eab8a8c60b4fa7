/*
 * String keys for draft fields; most equal the DraftEntity property names.
 */
package com.beltelix.app.wedevotebible.model

object DraftFields {
    /**
     * DraftEntity has no matching id property.
     */
    const val ID = "id"
    const val DRAFT_TYPE = "draftType"
    const val DRAFT_KEY = "draftKey"
    const val TARGET_REF_TYPE = "targetRefType"
    const val TARGET_REF_ID = "targetRefId"
    const val TARGET_REF_EXTRA_INFO = "targetRefExtraInfo"
    const val TEXT = "text"
    const val EXTRA_INFO = "extraInfo"
    const val CREATE_TIME = "createTime"
    const val LAST_UPDATE_TIME = "lastUpdateTime"
    /**
     * The value is expireAt, not the property name expireAtTime.
     */
    const val EXPIRE_AT_TIME = "expireAt"
}
