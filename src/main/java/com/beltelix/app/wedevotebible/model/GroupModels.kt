/*
 * Converts group-related data between model objects and entity objects, and turns group messages
 * into notice objects. The mapTo functions copy fields one to one and call each other for nested
 * likes, comments and share groups. When mapping entity to model, a null nested list becomes an
 * empty mutable list, and feedContent is re-encoded from the entity's parsed feedContentObj.
 * feedNoticeOf and praySubjectNoticeOf return null for action types they do not handle, and fill
 * missing quote text from a local feed or from extraInfo read by messageExtraOf. decodeFeedContent
 * and parseSyncDataNoteEntity turn stored JSON text into typed objects; the latter retries after
 * urlDecode and a decodeUtf8 pass over every string value.
 */
package com.beltelix.app.wedevotebible.model

import app.core.JsonConfig as JsonFactory
import app.core.decodeUtf8
import app.core.urlDecode
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** 会生成「关联动态」通知的群消息动作类型。 */
val feedNoticeActionTypes = listOf(
    GroupActionType.Comment,
    GroupActionType.Reply,
    GroupActionType.Like,
)

/** 将 JSON 中的字符串值逐个解码还原；解码失败时保留原值。 */
private fun JsonElement.decodeBase64StringValues(): JsonElement {
    // Walks the tree recursively and rebuilds objects and arrays with the same keys and order.
    // Only string primitives are rewritten.
    return when (this) {
        is JsonObject -> buildJsonObject {
            // this@decodeBase64StringValues is needed because inside buildJsonObject a plain this
            // refers to the builder, not to the object being walked.
            for ((key, nested) in this@decodeBase64StringValues) {
                put(key, nested.decodeBase64StringValues())
            }
        }

        is JsonArray -> JsonArray(map { it.decodeBase64StringValues() })

        is JsonPrimitive -> if (isString) {
            // Each string goes through decodeUtf8 on its own. If one value throws, only that value
            // keeps its original content and the rest of the tree is still processed.
            JsonPrimitive(runCatching { content.decodeUtf8() }.getOrDefault(content))
        } else {
            // Numbers, booleans and JsonNull (itself a JsonPrimitive whose isString is false) are
            // returned unchanged.
            this
        }

        JsonNull -> JsonNull
    }
}

/** 解析 feedContent：空串返回空 [FeedContent]，否则按标准 schema 解析。 */
internal fun decodeFeedContent(feedContent: String): FeedContent {
    // Only the exact empty string takes the default path. A whitespace-only string goes to the
    // decoder, and parse errors are not caught here, so they reach the caller.
    return if (feedContent.isEmpty()) {
        FeedContent().normalize()
    } else {
        JsonFactory.json.decodeFromString<FeedContent>(feedContent).normalize()
    }
}

/** 将群消息翻译为「关联动态」通知；非动态相关消息返回 null。 */
fun feedNoticeOf(message: GroupMessage, localFeed: Feed?): GroupFeedNotice? {
    val actionType = message.actionTypeEnum
    if (actionType !in feedNoticeActionTypes) return null

    val feedId = message.feedId.trim()
    // The local feed is used only when its id equals the message's trimmed feed id. A non-null
    // feed with another id is treated as if none was passed.
    val localMatchedFeed = if (
        localFeed != null &&
        feedId.isNotEmpty() &&
        localFeed.feedId == feedId
    ) {
        localFeed
    } else {
        null
    }
    // The feed counts as gone when the message has no feed id or the matched local feed reports
    // isGone(). With a non-empty id and no matching local feed, the feed is assumed to still
    // exist.
    val feedIsDeleted = feedId.isEmpty() || (localMatchedFeed?.isGone() == true)
    // For Comment and Reply, the message quoteContent is used as received, with no trimming and no
    // fallback.
    val quoteContent = when {
        actionType == GroupActionType.Like -> {
            // Example: a Like with quoteContent "  " and a matching live local feed whose first
            // text payload is " Amen " gives quote "Amen". The payload content wins over
            // feedContentObj.text. With the feed gone or unmatched, the quote is "".
            if (message.quoteContent.isNotBlank()) {
                message.quoteContent.trim()
            } else if (localMatchedFeed != null && !feedIsDeleted) {
                val feedContentObj = localMatchedFeed.feedContentObj
                (feedContentObj.firstTextPayload()?.content ?: feedContentObj.text).trim()
            } else {
                ""
            }
        }

        else -> message.quoteContent
    }

    return GroupFeedNotice(
        feedId = feedId,
        groupId = message.groupId,
        commentId = if (actionType == GroupActionType.Like) {
            // A Like never points at a comment, so commentId is null even if the message carries
            // one.
            null
        } else {
            message.commentId.trim().takeIf { it.isNotEmpty() }
        },
        quote = quoteContent,
        isFeedGone = feedIsDeleted,
    )
}

/** 取首个非空白候选；全部为空白时返回空串。 */
private fun firstNonBlank(vararg candidates: String?): String {
    // Candidates are checked in argument order, and the first non-null, non-blank one is returned
    // untrimmed. For example ("  ", null, " ok") gives " ok", and (null, "") gives "".
    return candidates.firstNotNullOfOrNull { it.takeUnless(String?::isNullOrBlank) }.orEmpty()
}

/** 评论模型 → 评论实体。 */
fun mapToCommentEntity(model: CommentModel) = Comment(
    commentId = model.commentId,
    commentType = model.commentType,
    commentContent = model.commentContent,
    commentStatus = model.commentStatus,
    feedId = model.feedId,
    userId = model.userId,
    userName = model.userName,
    userAvatarPath = model.userAvatarPath,
    parentId = model.parentId,
    extraInfo = model.extraInfo,
    createTime = model.createTime,
    lastUpdateTime = model.lastUpdateTime,
    syncKey = model.syncKey,
    editTime = model.editTime,
)

/** 评论实体 → 评论模型。 */
fun mapToCommentModel(entity: Comment) = CommentModel().also {
    // Copies the same fourteen fields that mapToCommentEntity writes, so a
    // model-to-entity-to-model round trip keeps all of them.
    it.commentId = entity.commentId
    it.commentType = entity.commentType
    it.commentContent = entity.commentContent
    it.commentStatus = entity.commentStatus
    it.feedId = entity.feedId
    it.userId = entity.userId
    it.userName = entity.userName
    it.userAvatarPath = entity.userAvatarPath
    it.parentId = entity.parentId
    it.extraInfo = entity.extraInfo
    it.createTime = entity.createTime
    it.lastUpdateTime = entity.lastUpdateTime
    it.syncKey = entity.syncKey
    it.editTime = entity.editTime
}

/** 动态模型 → [Feed] 实体（评论列表为空，点赞逐条映射）。 */
fun mapToFeedEntity(model: FeedModel): Feed =
    Feed(
        feedId = model.feedId,
        feedType = model.feedType,
        feedContent = model.feedContent,
        feedStatus = model.feedStatus,
        groupId = model.groupId,
        activityId = model.activityId,
        sessionId = model.sessionId,
        userId = model.userId,
        userName = model.userName,
        userAvatarPath = model.userAvatarPath,
        pinned = model.pinned,
        likeCount = model.likeCount,
        commentCount = model.commentCount,
        extraInfo = model.extraInfo,
        shareBatchId = model.shareBatchId,
        shareEntry = model.shareEntry,
        targetType = model.targetType,
        targetId = model.targetId,
        isRead = model.isRead,
        createTime = model.createTime,
        lastUpdateTime = model.lastUpdateTime,
        orderTime = model.orderTime,
        syncKey = model.syncKey,
        comments = emptyList(),
        likes = model.likes.map { mapToFeedLikeEntity(it) },
    )

/** 点赞模型 → 点赞实体。 */
fun mapToFeedLikeEntity(model: FeedLikeModel) = FeedLikeEntity(
    likeId = model.likeId,
    likeStatus = model.likeStatus,
    feedId = model.feedId,
    userId = model.userId,
    userName = model.userName,
    userAvatarPath = model.userAvatarPath,
    createTime = model.createTime,
    lastUpdateTime = model.lastUpdateTime,
    syncKey = model.syncKey,
)

/** 点赞实体 → 点赞模型。 */
fun mapToFeedLikeModel(entity: FeedLikeEntity) = FeedLikeModel().also {
    // Copies the same nine fields that mapToFeedLikeEntity writes.
    it.likeId = entity.likeId
    it.likeStatus = entity.likeStatus
    it.feedId = entity.feedId
    it.userId = entity.userId
    it.userName = entity.userName
    it.userAvatarPath = entity.userAvatarPath
    it.createTime = entity.createTime
    it.lastUpdateTime = entity.lastUpdateTime
    it.syncKey = entity.syncKey
}

/** 动态实体 → 动态模型。 */
fun mapToFeedModel(entity: Feed) = FeedModel().also {
    // mapToFeedEntity writes an empty comments list and this mapping reads none, so comments never
    // pass between FeedModel and Feed through these two functions.
    it.feedId = entity.feedId
    it.feedType = entity.feedType
    // feedContent is re-encoded from the parsed feedContentObj rather than copied as raw text. The
    // model therefore gets the serializer's output, not necessarily the original string.
    it.feedContent = JsonFactory.json.encodeToString(FeedContent.serializer(), entity.feedContentObj)
    it.feedStatus = entity.feedStatus
    it.groupId = entity.groupId
    it.activityId = entity.activityId
    it.sessionId = entity.sessionId
    it.userId = entity.userId
    it.userName = entity.userName
    it.userAvatarPath = entity.userAvatarPath
    it.pinned = entity.pinned
    it.likeCount = entity.likeCount
    it.commentCount = entity.commentCount
    it.extraInfo = entity.extraInfo
    it.shareBatchId = entity.shareBatchId
    it.shareEntry = entity.shareEntry
    it.targetType = entity.targetType
    it.targetId = entity.targetId
    it.isRead = entity.isRead
    // A null likes list on the entity becomes an empty mutable list.
    it.likes = entity.likes.orEmpty().map { like -> mapToFeedLikeModel(like) }.toMutableList()
    it.createTime = entity.createTime
    it.orderTime = entity.orderTime
    it.lastUpdateTime = entity.lastUpdateTime
    it.syncKey = entity.syncKey
}

/** 群消息模型 → 群消息实体。 */
fun mapToGroupMessageEntity(model: GroupMessageModel) = GroupMessage(
    messageId = model.messageId,
    messageType = model.messageType,
    actionType = model.actionType,
    extraInfo = model.extraInfo,
    sendUserId = model.sendUserId,
    sendUserName = model.sendUserName,
    sendUserAvatarPath = model.sendUserAvatarPath,
    receiveUserId = model.receiveUserId,
    receiveUserName = model.receiveUserName,
    receiveUserAvatarPath = model.receiveUserAvatarPath,
    groupId = model.groupId,
    groupName = model.groupName,
    activityId = model.activityId,
    sessionId = model.sessionId,
    feedId = model.feedId,
    commentId = model.commentId,
    content = model.content,
    quoteContent = model.quoteContent,
    responseMessageId = model.responseMessageId,
    responseType = model.responseType,
    responseUserId = model.responseUserId,
    responseUserName = model.responseUserName,
    responseUserAvatarPath = model.responseUserAvatarPath,
    lastUpdateTime = model.lastUpdateTime,
    messageStatus = model.status,
    isRead = model.isRead,
    syncKey = model.syncKey,
)

/** 分享动态模型 → 分享动态实体（含各群的分享状态）。 */
fun mapToMyShareFeedEntity(model: MyShareFeedModel) = MyShareFeedEntity(
    feedId = model.feedId,
    shareBatchId = model.shareBatchId,
    shareSyncKey = model.shareSyncKey,
    groupCount = model.groupCount,
    groups = model.groups.map { mapToMyShareGroupEntity(it) },
    shareFeedStatus = model.shareFeedStatus,
    feedType = model.feedType,
    feedContent = model.feedContent,
    extraInfo = model.extraInfo,
    shareEntry = model.shareEntry,
    targetType = model.targetType,
    targetId = model.targetId,
    totalLikeCount = model.totalLikeCount,
    totalCommentCount = model.totalCommentCount,
    shareCreateTime = model.shareCreateTime,
    shareLastUpdateTime = model.shareLastUpdateTime,
)

/** 分享动态实体 → 分享动态模型。 */
fun mapToMyShareFeedModel(entity: MyShareFeedEntity) = MyShareFeedModel().also {
    it.shareBatchId = entity.shareBatchId
    it.feedId = entity.feedId
    it.shareFeedStatus = entity.shareFeedStatus
    it.feedType = entity.feedType
    it.feedContent = JsonFactory.json.encodeToString(FeedContent.serializer(), entity.feedContentObj)
    it.groupCount = entity.groupCount
    // Each group goes through mapToMyShareGroupModel, which also maps that group's comments and
    // likes, so the whole nested tree is converted in one call.
    it.groups = entity.groups.orEmpty().map { group -> mapToMyShareGroupModel(group) }.toMutableList()
    it.extraInfo = entity.extraInfo
    it.shareEntry = entity.shareEntry
    it.targetType = entity.targetType
    it.targetId = entity.targetId
    it.totalLikeCount = entity.totalLikeCount
    it.totalCommentCount = entity.totalCommentCount
    it.shareCreateTime = entity.shareCreateTime
    it.shareLastUpdateTime = entity.shareLastUpdateTime
    it.shareSyncKey = entity.shareSyncKey
}

/** 单个群的分享动态模型 → 实体（含评论与点赞）。 */
fun mapToMyShareGroupEntity(model: MyShareGroupModel) = MyShareGroupEntity(
    feedId = model.feedId,
    syncKey = model.syncKey,
    groupId = model.groupId,
    groupName = model.groupName,
    groupAvatarPath = model.groupAvatarPath,
    groupStatus = model.groupStatus,
    feedStatus = model.feedStatus,
    likeCount = model.likeCount,
    commentCount = model.commentCount,
    comments = model.comments.map { mapToCommentEntity(it) },
    likes = model.likes.map { mapToFeedLikeEntity(it) },
    createTime = model.createTime,
    lastUpdateTime = model.lastUpdateTime,
)

/** 单个群的分享动态实体 → 模型。 */
fun mapToMyShareGroupModel(entity: MyShareGroupEntity) = MyShareGroupModel().also {
    // Unlike mapToFeedModel, this reverse mapping carries comments as well as likes.
    it.feedId = entity.feedId
    it.syncKey = entity.syncKey
    it.groupId = entity.groupId
    it.groupName = entity.groupName
    it.groupAvatarPath = entity.groupAvatarPath
    it.groupStatus = entity.groupStatus
    it.feedStatus = entity.feedStatus
    it.likeCount = entity.likeCount
    it.commentCount = entity.commentCount
    it.comments = entity.comments.orEmpty().map { comment -> mapToCommentModel(comment) }.toMutableList()
    it.likes = entity.likes.orEmpty().map { like -> mapToFeedLikeModel(like) }.toMutableList()
    it.createTime = entity.createTime
    it.lastUpdateTime = entity.lastUpdateTime
}

/** 群成员模型 → 群成员实体。 */
fun mapToGroupMemberEntity(model: GroupMemberModel) = GroupMember(
    userId = model.userId,
    nickName = model.nickName,
    avatarPath = model.avatarPath,
    roleType = model.roleType,
    status = model.status,
    syncKey = model.syncKey,
    groupId = model.groupId,
    joinTime = model.joinTime,
)

/** 群公告模型 → 群公告实体。 */
fun mapToGroupAnnouncement(model: GroupAnnouncementModel) = GroupAnnouncement(
    announcementId = model.announcementId,
    groupId = model.groupId,
    userId = model.userId,
    title = model.title,
    content = model.content,
    extraInfo = model.extraInfo,
    pinned = model.pinned,
    status = model.status,
    createTime = model.createTime,
    lastUpdateTime = model.lastUpdateTime,
    syncKey = model.syncKey,
)

/** 群公告实体 → 群公告模型。 */
fun mapToGroupAnnouncementModel(entity: GroupAnnouncement) = GroupAnnouncementModel().also {
    // Copies the same eleven fields that mapToGroupAnnouncement writes.
    it.announcementId = entity.announcementId
    it.groupId = entity.groupId
    it.userId = entity.userId
    it.title = entity.title
    it.content = entity.content
    it.extraInfo = entity.extraInfo
    it.pinned = entity.pinned
    it.status = entity.status
    it.createTime = entity.createTime
    it.lastUpdateTime = entity.lastUpdateTime
    it.syncKey = entity.syncKey
}

/** 群活动模型 → 群活动实体（另外带上排序与忽略标记）。 */
fun mapToGroupActivity(model: GroupActivityModel): GroupActivity {
    // Arguments are positional, so their order must match the GroupActivity constructor. Swapping
    // two arguments of the same type would still compile but would fill the wrong fields.
    val activity = GroupActivity(
        model.activityId,
        model.activityType,
        model.groupId,
        model.activityName,
        model.activityAvatarPath,
        model.activitySquareAvatarPath,
        model.activityUserCount,
        model.activityJoined,
        model.getActivityUserPhotosList(),
        model.activityInfoExtra,
        model.activityCompletedCount,
        model.activityStatus,
        model.activityEndTime,
        model.activitySessionCount,
        model.activityStartTime,
        model.activityUnFinishedSessionCount,
        model.isPinned,
        model.activitySubType,
        model.activityIcon,
        model.activityTimezone,
        model.activityClosedTime,
        model.activityFrameFamilyId,
        model.activityCadence,
    )
    // order and isIgnore are not passed to the constructor, so they are set on the built object.
    activity.order = model.order
    activity.isIgnore = model.isIgnore
    return activity
}

/** 群模型 → 群实体（另外带上成员全量同步时间与排序）。 */
fun mapToGroupEntity(model: GroupModel): Group {
    // Also positional: these ten arguments must line up with the Group constructor's parameter
    // order.
    val group = Group(
        model.groupId,
        model.groupName,
        model.groupAvatarPath,
        model.groupApproval,
        model.groupAllow,
        model.groupAvatarBackground,
        model.memberCounts,
        model.abilityFeed,
        model.lastUpdateTime,
        model.pendingCount,
    )
    group.memberFullySyncTime = model.memberFullySyncTime
    group.order = model.order
    return group
}

/** 将祷告事项相关的群消息转为通知；其他动作类型返回 null。 */
fun praySubjectNoticeOf(
    actionType: GroupActionType,
    content: String,
    quoteContent: String,
    extraInfo: String?,
): PraySubjectNotice? {
    // The else branch returns null from the whole function before extraInfo is parsed.
    val kind = when (actionType) {
        GroupActionType.PraySubjectPrayed -> PraySubjectNoticeKind.Prayed
        GroupActionType.PraySubjectWord -> PraySubjectNoticeKind.Word
        else -> return null
    }
    // A missing, blank or malformed extraInfo gives an empty map, so every extra[...] lookup below
    // is null and only the message fields are used.
    val extra = messageExtraOf(extraInfo)
    // Example: Prayed, with quoteContent "" and extraInfo {"subjectText":"Health","subjectId":" 7
    // "}, gives body "", quote "Health", subjectId "7" and wordId null. wordId is dropped for
    // Prayed even when present.
    return PraySubjectNotice(
        kind = kind,
        body = if (kind == PraySubjectNoticeKind.Word) {
            // Word takes the message content first and wordText second. Prayed always gets an
            // empty body.
            firstNonBlank(content, extra["wordText"])
        } else {
            ""
        },
        quote = firstNonBlank(quoteContent, extra["subjectText"]),
        subjectId = extra["subjectId"]?.trim()?.takeIf { it.isNotEmpty() },
        wordId = extra["wordId"]?.takeIf { kind == PraySubjectNoticeKind.Word }
            ?.trim()?.takeIf { it.isNotEmpty() },
    )
}

/** 取出消息 extraInfo 中 JSON 对象的原始值键值对（跳过非原始值与 null）；无法解析时返回空表。 */
internal fun messageExtraOf(raw: String?): Map<String, String> {
    if (raw.isNullOrBlank()) return emptyMap()
    // Both parse errors and valid JSON that is not an object end as an empty map.
    val jsonObject = runCatching {
        JsonFactory.json.parseToJsonElement(raw) as? JsonObject
    }.getOrNull() ?: return emptyMap()
    return jsonObject.mapNotNull { (key, value) ->
        val primitive = value as? JsonPrimitive
        // JsonNull's content is the text "null", so it is skipped explicitly, and nested objects
        // and arrays fail the cast. Example: {"n":3,"b":true,"x":null,"o":{}} gives
        // {"n":"3","b":"true"}.
        if (primitive == null || primitive is JsonNull) null else key to primitive.content
    }.toMap()
}

/**
 * 解析同步的笔记数据；直接解析失败时，先解码整段文本并还原其中各字符串值后再解析，
 * 仍失败则返回 null。
 */
internal fun parseSyncDataNoteEntity(syncData: String): SyncDataNoteEntity? {
    // First attempt decodes the text directly; any exception is swallowed, and on success the
    // function returns at once.
    runCatching {
        JsonFactory.json.decodeFromString<SyncDataNoteEntity>(syncData)
    }.getOrNull()?.let { return it }
    // Any exception in this second attempt, not only a serialization error, makes the function
    // return null.
    return runCatching {
        // The whole text goes through urlDecode, then is parsed as a generic JsonElement so that
        // each string value can be rewritten before typed decoding.
        val decodedText = syncData.urlDecode()
        val restored = JsonFactory.json.decodeFromString<JsonElement>(decodedText).decodeBase64StringValues()
        // The restored tree is encoded back to text and decoded again, so the regular
        // SyncDataNoteEntity deserializer and the JsonFactory.json settings apply.
        val restoredText = JsonFactory.json.encodeToString(restored)
        JsonFactory.json.decodeFromString<SyncDataNoteEntity>(restoredText)
    }.getOrNull()
}
