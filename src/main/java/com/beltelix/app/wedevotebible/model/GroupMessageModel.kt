/*
 * Mutable group message record whose string and integer fields are turned into enums on demand;
 * getCategory builds on the action type to sort messages into verification or notification.
 */
package com.beltelix.app.wedevotebible.model

class GroupMessageModel {
    var syncKey: Long = 0

    var lastUpdateTime: Long = 0
    var messageId: String = ""
    var messageType: String = ""
    var actionType: String = ""
    var extraInfo: String = ""

    var sendUserId: String = ""
    var sendUserName: String = ""
    var sendUserAvatarPath: String = ""

    var receiveUserId: String = ""
    var receiveUserName: String = ""
    var receiveUserAvatarPath: String = ""

    var groupId: String = ""
    var groupName: String = ""

    var activityId: String = ""
    var sessionId: String = ""
    var feedId: String = ""
    var commentId: String = ""
    var content: String = ""
    var quoteContent: String = ""

    // 对应用户操作（response）参数
    var responseMessageId: String = ""
    var responseType: String = ""
    var responseUserId: String = ""
    var responseUserName: String = ""
    var responseUserAvatarPath: String = ""
    var isRead: Boolean = false
    var status: Int = 0           // 0: 未删除； -1：已删除

    /**
     * The raw actionType string is stored, so the enum is recomputed on every call.
     */
    fun getActionTypeEnum(): GroupActionType = GroupActionType.contentOf(actionType)

    /**
     * Only GroupActionType.Request yields Verification; every other value, including one that
     * GroupActionType.contentOf does not recognise, falls through to Notification.
     */
    fun getCategory(): GroupMessageCategory {
        return if (getActionTypeEnum() == GroupActionType.Request) {
            GroupMessageCategory.Verification
        } else {
            GroupMessageCategory.Notification
        }
    }

    /**
     * Matching is exact, so a messageType of "Group" or "feed " maps to Unknown.
     */
    fun getMessageTypeEnum(): GroupMessageType = GroupMessageType.contentOf(messageType)

    /**
     * Only 0 and -1 map to a known state; a status of 5 becomes Unknown.
     */
    fun getStatusEnum(): GroupMessageStatus = GroupMessageStatus.contentOf(status)

}
