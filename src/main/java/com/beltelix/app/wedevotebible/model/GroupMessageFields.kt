/*
 * String key names for group message fields, each spelled exactly like the matching property of
 * GroupMessageModel, so renaming either side means renaming the other.
 */
package com.beltelix.app.wedevotebible.model

object GroupMessageFields {
    const val MESSAGE_ID = "messageId"
    const val MESSAGE_TYPE = "messageType" ///@see GroupMessageType
    const val ACTION_TYPE = "actionType" // @see GroupActionType
    const val EXTRA_INFO = "extraInfo"

    const val SEND_USER_ID = "sendUserId"
    const val SEND_USER_NAME = "sendUserName"

    const val RECEIVE_USER_ID = "receiveUserId"
    const val RECEIVE_USER_NAME = "receiveUserName"

    const val GROUP_ID = "groupId"
    const val GROUP_NAME = "groupName"

    const val LAST_UPDATE_TIME = "lastUpdateTime"
    const val IS_READ = "isRead"
    /**
     * Same name as GroupMessageModel.syncKey, which holds a Long.
     */
    const val SYNC_KEY = "syncKey"
    /**
     * Carries the integer code that GroupMessageStatus.contentOf reads: 0 normal, -1 deleted,
     * anything else unknown.
     */
    const val STATUS = "status"

    // 对应用户操作（response）参数
    const val RESPONSE_MESSAGE_ID = "responseMessageId"
    const val RESPONSE_TYPE = "responseType"
    const val RESPONSE_USER_ID = "responseUserId"
    const val RESPONSE_USER_NAME = "responseUserName"
}
