package app.core

import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.constants.SubscribeStatus
import com.beltelix.app.wedevotebible.model.Criteria
import com.beltelix.app.wedevotebible.model.DownloadInfoModel
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupActivityModel
import com.beltelix.app.wedevotebible.model.GroupMember
import com.beltelix.app.wedevotebible.model.GroupMemberModel
import com.beltelix.app.wedevotebible.model.GroupMessage
import com.beltelix.app.wedevotebible.model.GroupMessageModel
import com.beltelix.app.wedevotebible.model.GroupModel
import com.beltelix.app.wedevotebible.model.MyShareFeedModel
import com.beltelix.app.wedevotebible.model.SubscribedChannelModel
import com.beltelix.app.wedevotebible.model.UserActivityEntity
import com.beltelix.app.wedevotebible.model.UserActivityModel
import com.beltelix.app.wedevotebible.model.UserBasicEntity
import com.beltelix.app.wedevotebible.model.mapToMyShareFeedEntity
import com.beltelix.app.wedevotebible.model.mapToUserActivityModel
import kotlin.jvm.internal.Ref

class CacheWriteActions(
    private val sdkConfig: SdkConfig,
    private val userId: String,
    private val entityMapper: EntityMapper,
    private val userManagerRepositoryProvider: () -> UserAccountStore,
) {
    // Hands out the driver that is created below.
    private val lazyDriver = Executor2 { driver }
    /**
     * The database file path depends on both the config and userId, so each user gets a separate
     * store.
     */
    private val driver: DatabaseDriver = DriverFactory(sdkConfig).createDriver(
        buildUserDataPath(sdkConfig, userId),
        DatabaseFactory.schema(),
        getSyncTableNames(),
        null,
        false,
        false,
    )
    private val transactionPreferences: DatabaseFactory = DatabaseFactory.create(driver)
    private val database: UserDataStore = UserDataStore(driver)
    private val cacheStore = SyncLock()
    private val groupCache = mutableMapOf<String, Group>()

    /**
     * The block runs inside a transaction on this store and its result is passed back to the
     * caller.
     */
    private fun <R> runInTransaction(block: UserDataStore.() -> R): R =
        transactionPreferences.transactionWithResult { block(database) }

    private fun updateUserProfileInMembers(
        entity: UserBasicEntity,
        holder: Ref.BooleanRef,
        writeTransaction: UserDataStore
    ) {
        writeTransaction.queryWhere(
            GroupMemberModel::class,
            Criteria.Eq("userId", userId)
        ).fetchAll().toList().forEach { model ->
            var isChange = false
            // An empty nickname or avatar path in the profile never overwrites the stored value,
            // so a partly filled profile cannot blank a member.
            if (entity.nickname.isNotEmpty() && model.nickName != entity.nickname) {
                model.nickName = entity.nickname
                isChange = true
                // The holder is set when any row of the current user changes, so the caller can
                // tell whether anything was written; it is never set back to false here.
                holder.element = true
            }
            if (entity.avatarPath.isNotEmpty() && model.avatarPath != entity.avatarPath) {
                model.avatarPath = entity.avatarPath
                isChange = true
                holder.element = true
            }
            // A row is saved only when a field really changed, which avoids needless writes.
            if (isChange) {
                writeTransaction.save(model)
            }
        }
    }

}

private fun markInvalid(list: List<String>, writeTransaction: UserDataStore) {
    saveEpisodeFavouriteStatus(writeTransaction, list, DataStatus.Invalid)
}

private fun saveMyShareFeeds(feeds: List<Feed>, cache: CacheWriteActions, writeTransaction: UserDataStore) {
    feeds.forEach { feed ->
        if (feed.shareBatchId.isEmpty()) return@forEach
        val existing = writeTransaction.findFirstWhere(
            MyShareFeedModel::class,
            Criteria.Eq("shareBatchId", feed.shareBatchId)
        )
        val existingEntity = if (existing != null) mapToMyShareFeedEntity(existing) else null
        // The stored entity, or null when none exists, is merged with the incoming feed, so fields
        // already stored can affect the result.
        val entity = cache.mergeMyShareFeed(existingEntity, feed)
        // A new row carries only the batch id at first; the remaining fields are filled in by
        // copyShareFeed, which writes to both new and existing rows.
        val model = existing ?: writeTransaction.save(MyShareFeedModel().apply {
            shareBatchId = entity.shareBatchId
        })
        with(cache) { writeTransaction.copyShareFeed(model, entity) }
    }
}

// Yields null when no download info exists for the file.
private fun deleteDownloadInfo(fileId: String, writeTransaction: UserDataStore): Unit? {
    // Only the first match is deleted, so if more than one row shares the fileId, the others
    // remain.
    val model = writeTransaction.queryWhere(
        DownloadInfoModel::class,
        Criteria.Eq("fileId", fileId)
    ).fetchFirst().getOrNull()
    if (model != null) {
        writeTransaction.delete(model)
        return Unit
    }
    return null
}

/**
 * Only channels whose status is currently Subscribed are checked; a channel missing from the map,
 * or already holding the mapped status, is left untouched.
 */
private fun updateSubscribedStatus(map: Map<String, Long>, writeTransaction: UserDataStore) {
    writeTransaction.queryWhere(
        SubscribedChannelModel::class,
        Criteria.Eq("status", SubscribeStatus.Subscribed.value)
    ).fetchAll().toList().forEach { model ->
        val newStatus = map[model.channelId]
        if (newStatus != null && model.status != newStatus) {
            model.status = newStatus
            writeTransaction.save(model)
        }
    }
}

private fun replaceUserActivities(entities: List<UserActivityEntity>, writeTransaction: UserDataStore) {
    // Every activity row is deleted before the new list is saved, so an empty list clears the
    // table.
    val models = writeTransaction.query(UserActivityModel::class).fetchAll().toList()
    models.forEach { model -> writeTransaction.delete(model) }
    entities.forEach { entity ->
        val model = mapToUserActivityModel(entity)
        writeTransaction.save(model)
    }
}

/**
 * Pending and Downloading rows are set to Paused and stamped with the given time; rows in any
 * other status are left alone.
 */
private fun pauseDownloads(now: Long, writeTransaction: UserDataStore) {
    writeTransaction.queryWhere(
        DownloadInfoModel::class,
        Criteria.In(
            "downloadStatus",
            listOf(DownloadStatus.Pending.value, DownloadStatus.Downloading.value)
        )
    ).fetchAll().toList().forEach { model ->
        model.downloadStatus = DownloadStatus.Paused.value
        model.lastUpdateTime = now
        writeTransaction.save(model)
    }
}

private fun clearGroupData(cache: CacheWriteActions, groupId: String, writeTransaction: UserDataStore) {
    with(cache) { writeTransaction.clearGroupData(groupId) }
}

private fun replaceGroups(
    groups: List<Group>,
    staleGroupIds: MutableList<String>,
    memberFullySyncTimes: MutableMap<String, Long>,
    keptGroupIds: Set<String>,
    writeTransaction: UserDataStore
) {
    // All group rows are deleted, not merged, so the stored groups end up exactly matching the
    // given list.
    writeTransaction.query(GroupModel::class).fetchAll().toList().forEach { model ->
        memberFullySyncTimes[model.groupId] = model.memberFullySyncTime
        // A group whose id is not in keptGroupIds is stale even if it also appears in the new
        // list, because staleness is decided by keptGroupIds alone.
        if (!keptGroupIds.contains(model.groupId)) {
            staleGroupIds.add(model.groupId)
        }
        writeTransaction.delete(model)
    }
    groups.forEach { group ->
        val model = GroupModel().apply {
            groupId = group.groupId
            groupName = group.groupName
            groupAvatarPath = group.groupAvatarPath ?: ""
            groupAvatarBackground = group.groupAvatarBackground
            groupApproval = group.groupApproval
            groupAllow = group.groupAllow
            memberCounts = group.memberCounts
            order = group.order
            abilityFeed = group.abilityFeed
            pendingCount = group.pendingCount
            lastUpdateTime = group.lastUpdateTime
            memberFullySyncTime = memberFullySyncTimes[group.groupId] ?: 0L
        }
        writeTransaction.save(model)
    }
    // Activities are removed only for stale groups; groups in keptGroupIds keep their activity
    // rows even though their group rows were deleted and saved again above.
    if (staleGroupIds.isNotEmpty()) {
        staleGroupIds.forEach { groupId ->
            writeTransaction.queryWhere(
                GroupActivityModel::class,
                Criteria.Eq("groupId", groupId)
            ).fetchAll().toList().forEach { model -> writeTransaction.delete(model) }
        }
    }
}

private fun replaceGroupMembers(
    cache: CacheWriteActions,
    groupId: String,
    replaceAll: Boolean,
    members: List<GroupMember>,
    writeTransaction: UserDataStore
) {
    // The join time is read before the members are rewritten so it can be compared with the value
    // read after, at the end of this function.
    val oldJoinTime = with(cache) { writeTransaction.getGroupMemberJoinTime(groupId) }
    // With replaceAll, the group's member rows are rebuilt from the list. Otherwise rows are
    // matched by groupId and userId and updated or added, and members missing from the list are
    // kept.
    if (replaceAll) {
        writeTransaction.queryWhere(
            GroupMemberModel::class,
            Criteria.Eq("groupId", groupId)
        ).fetchAll().toList().forEach { model -> writeTransaction.delete(model) }
        members.forEach { member ->
            val model = GroupMemberModel().apply {
                // The groupId comes from each member, not from the groupId argument, so a member
                // with another group id is saved under that group.
                this.groupId = member.groupId
                userId = member.userId
                nickName = member.nickName
                // A null avatar path is stored as an empty string, as are the other nullable text
                // fields in this file.
                avatarPath = member.avatarPath ?: ""
                roleType = member.roleType
                status = member.status
                syncKey = member.syncKey
                joinTime = member.joinTime
            }
            writeTransaction.save(model)
        }
    } else {
        members.forEach { member ->
            val existing = writeTransaction.findFirstWhere(
                GroupMemberModel::class,
                Criteria.And(
                    Criteria.Eq("groupId", member.groupId),
                    Criteria.Eq("userId", member.userId)
                )
            )
            if (existing != null) {
                val model = existing.apply {
                    this.groupId = member.groupId
                    userId = member.userId
                    nickName = member.nickName
                    avatarPath = member.avatarPath ?: ""
                    roleType = member.roleType
                    status = member.status
                    syncKey = member.syncKey
                    joinTime = member.joinTime
                }
                writeTransaction.save(model)
            } else {
                val model = GroupMemberModel().apply {
                    this.groupId = member.groupId
                    userId = member.userId
                    nickName = member.nickName
                    avatarPath = member.avatarPath ?: ""
                    roleType = member.roleType
                    status = member.status
                    syncKey = member.syncKey
                    joinTime = member.joinTime
                }
                writeTransaction.save(model)
            }
        }
    }
    val newJoinTime = with(cache) { writeTransaction.getGroupMemberJoinTime(groupId) }
    // Group data is cleared only when both join times are positive and differ, so a first sync
    // (old time 0) or a removal (new time 0) never clears it. For example, old 1000 and new 2000
    // clear; old 0 and new 2000 keep the data.
    if (oldJoinTime > 0L && newJoinTime > 0L && oldJoinTime != newJoinTime) {
        with(cache) { writeTransaction.clearGroupData(groupId) }
    }
}

private fun saveGroupMessages(messages: List<GroupMessage>, writeTransaction: UserDataStore) {
    // Messages are matched by messageId: a match is updated in place, otherwise a new row is
    // saved.
    messages.forEach { message ->
        val existing = writeTransaction.findByField(
            GroupMessageModel::class,
            "messageId",
            message.messageId
        )
        // An update writes every field except messageId, so nulls in the incoming message
        // overwrite stored text with empty strings.
        if (existing != null) {
            val model = existing.apply {
                messageType = message.messageType
                actionType = message.actionType
                extraInfo = message.extraInfo ?: ""
                sendUserId = message.sendUserId ?: ""
                sendUserName = message.sendUserName ?: ""
                sendUserAvatarPath = message.sendUserAvatarPath ?: ""
                receiveUserId = message.receiveUserId ?: ""
                receiveUserName = message.receiveUserName ?: ""
                receiveUserAvatarPath = message.receiveUserAvatarPath ?: ""
                groupId = message.groupId
                groupName = message.groupName
                activityId = message.activityId
                sessionId = message.sessionId
                feedId = message.feedId
                commentId = message.commentId
                content = message.content
                quoteContent = message.quoteContent
                responseMessageId = message.responseMessageId ?: ""
                responseType = message.responseType ?: ""
                responseUserId = message.responseUserId ?: ""
                responseUserName = message.responseUserName ?: ""
                responseUserAvatarPath = message.responseUserAvatarPath ?: ""
                lastUpdateTime = message.lastUpdateTime
                status = message.messageStatus
                syncKey = message.syncKey
            }
            writeTransaction.save(model)
        } else {
            val model = GroupMessageModel().apply {
                messageId = message.messageId
                messageType = message.messageType
                actionType = message.actionType
                extraInfo = message.extraInfo ?: ""
                sendUserId = message.sendUserId ?: ""
                sendUserName = message.sendUserName ?: ""
                sendUserAvatarPath = message.sendUserAvatarPath ?: ""
                receiveUserId = message.receiveUserId ?: ""
                receiveUserName = message.receiveUserName ?: ""
                receiveUserAvatarPath = message.receiveUserAvatarPath ?: ""
                groupId = message.groupId
                groupName = message.groupName
                activityId = message.activityId
                sessionId = message.sessionId
                feedId = message.feedId
                commentId = message.commentId
                content = message.content
                quoteContent = message.quoteContent
                responseMessageId = message.responseMessageId ?: ""
                responseType = message.responseType ?: ""
                responseUserId = message.responseUserId ?: ""
                responseUserName = message.responseUserName ?: ""
                responseUserAvatarPath = message.responseUserAvatarPath ?: ""
                lastUpdateTime = message.lastUpdateTime
                status = message.messageStatus
                syncKey = message.syncKey
            }
            writeTransaction.save(model)
        }
    }
}
