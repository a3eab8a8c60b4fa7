/*
 * Models one group notification message as a serializable data class and derives typed views from
 * its raw string and int fields. The enum getters convert messageStatus, messageType and
 * actionType through contentOf. The category getter and the accessor methods branch on
 * actionTypeEnum, so each accessor returns null unless the action matches. Extra values are read
 * from the extraInfo string through messageExtraOf, and prayer-subject notices are built by
 * praySubjectNoticeOf.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupMessage(
    var messageId: String = "",
    var messageType: String = "",
    var actionType: String = "",
    var extraInfo: String? = null,
    var sendUserId: String? = null,
    var sendUserName: String? = null,
    var sendUserAvatarPath: String? = null,
    var receiveUserId: String? = null,
    var receiveUserName: String? = null,
    var receiveUserAvatarPath: String? = null,
    var groupId: String = "",
    var groupName: String = "",
    var activityId: String = "",
    var sessionId: String = "",
    var feedId: String = "",
    var commentId: String = "",
    var content: String = "",
    var quoteContent: String = "",
    var responseMessageId: String? = null,
    var responseType: String? = null,
    var responseUserId: String? = null,
    var responseUserName: String? = null,
    var responseUserAvatarPath: String? = null,
    var lastUpdateTime: Long = 0,
    var messageStatus: Int = 0,
    var isRead: Boolean = false,
    /** 同步用。 */
    var syncKey: Long = 0,
) {
    // 头像 URL 不在主构造器中，只参与序列化，不参与 equals / copy。
    var sendUserAvatarUrl: String? = null
    var receiveUserAvatarUrl: String? = null
    var responseUserAvatarUrl: String? = null

    val statusEnum: GroupMessageStatus
        get() = GroupMessageStatus.contentOf(messageStatus)

    val messageTypeEnum: GroupMessageType
        get() = GroupMessageType.contentOf(messageType)

    val actionTypeEnum: GroupActionType
        get() = GroupActionType.contentOf(actionType)

    /**
     * Only a Request action is a Verification. Every other action type is a Notification,
     * including whatever contentOf yields for an unrecognised string.
     */
    val category: GroupMessageCategory
        get() = if (actionTypeEnum == GroupActionType.Request) {
            GroupMessageCategory.Verification
        } else {
            GroupMessageCategory.Notification
        }

    /** 申请留言。 */
    fun joinRequestNote(): String? {
        if (actionTypeEnum != GroupActionType.Request) return null
        // Content that is only whitespace counts as no note. For example, "  " trims to "" and
        // returns null.
        return content.trim().ifEmpty { null }
    }

    /** 祷告练习邀请中的 frameId。 */
    fun prayPracticeInviteFrameId(): String? {
        if (actionTypeEnum != GroupActionType.PrayPracticeStart) return null
        val extra = messageExtraOf(extraInfo)
        // A missing frameId key and a blank value both give null. A value of " f1 " returns "f1".
        val raw = extra["frameId"] ?: return null
        val trimmed = raw.trim()
        return trimmed.ifEmpty { null }
    }

    /** 公告创建/更新系统消息中的公告 id。 */
    fun announcementId(): String? {
        val action = actionTypeEnum
        // Both the create and the update messages carry the id. Any other action returns null
        // before extraInfo is parsed.
        if (action != GroupActionType.AnnouncementCreate && action != GroupActionType.AnnouncementUpdate) {
            return null
        }
        val extra = messageExtraOf(extraInfo)
        val raw = extra["announcementId"] ?: return null
        val trimmed = raw.trim()
        return trimmed.ifEmpty { null }
    }

    /**
     * 公告创建/更新系统消息中的公告标题。
     * 标题与 `placeholder` 相同时视为空返回 null。
     */
    fun announcementTitle(placeholder: String): String? {
        val action = actionTypeEnum
        if (action != GroupActionType.AnnouncementCreate && action != GroupActionType.AnnouncementUpdate) {
            return null
        }
        val extra = messageExtraOf(extraInfo)
        val title = extra["title"]?.trim().orEmpty()
        val trimmedPlaceholder = placeholder.trim()
        // Both sides are trimmed before they are compared. So a placeholder of "Untitled " matches
        // a title of " Untitled", and the result is null.
        if (title.isEmpty() || title == trimmedPlaceholder) return null
        return title
    }

    /**
     * The enum is passed rather than the raw actionType, so the helper sees the same mapping as
     * the other accessors.
     */
    fun praySubjectNotice(): PraySubjectNotice? =
        praySubjectNoticeOf(
            actionType = actionTypeEnum,
            content = content,
            quoteContent = quoteContent,
            extraInfo = extraInfo,
        )

    /**
     * 由本消息与本地 [Feed] 生成的动态通知展示模型。
     */
    fun feedNotice(localFeed: Feed?): GroupFeedNotice? = feedNoticeOf(this, localFeed)
}
