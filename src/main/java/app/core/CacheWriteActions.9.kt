package app.core

import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.constants.SyncDataType
import com.beltelix.app.wedevotebible.constants.SyncStatus
import com.beltelix.app.wedevotebible.constants.SyncType
import com.beltelix.app.wedevotebible.model.CommentModel
import com.beltelix.app.wedevotebible.model.Criteria
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeModel
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoSubtitleModel
import com.beltelix.app.wedevotebible.model.DownloadInfoModel
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.GeneralStatus
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupMember
import com.beltelix.app.wedevotebible.model.GroupMemberModel
import com.beltelix.app.wedevotebible.model.MyShareFeedEntity
import com.beltelix.app.wedevotebible.model.MyShareFeedModel
import com.beltelix.app.wedevotebible.model.MyShareGroupEntity
import com.beltelix.app.wedevotebible.model.SyncInfoEntity
import com.beltelix.app.wedevotebible.model.SyncInfoModel
import com.beltelix.app.wedevotebible.model.mapToCommentEntity
import com.beltelix.app.wedevotebible.model.mapToGroupMemberEntity
import com.beltelix.app.wedevotebible.model.mapToMyShareFeedEntity
import kotlin.reflect.KClass

class CacheWriteActions internal constructor(
    val imageUrlResolver: SdkConfig,
    val userId: String,
    val mapper: EntityMapper,
    val cacheStore: Lock,
    val database: WriteTransaction
) {
    fun WriteTransaction.saveSyncInfo(
        type: SyncDataType,
        objectId: String,
        lastSyncKey: Long,
        dataId: Long,
        isComplete: Boolean
    ) {
        // A record found under the history key is updated in place. Only a new record gets its
        // type, sync type and create time, so createTime keeps the first save.
        val id = getHistoryKey(type, objectId)
        val now = TimeProvider.currentTimeMillis()
        val model = findByField(SyncInfoModel::class, SyncInfoModel::id.name, id) ?: SyncInfoModel().apply {
            this.id = id; syncDataType = type.value; syncType = SyncType.General.value; createTime = now
        }
        model.lastSyncKey = lastSyncKey
        model.dataId = dataId
        // Each save records whether the sync finished, so a later save can move the status either
        // way.
        model.status = (if (isComplete) SyncStatus.Finished else SyncStatus.Unfinished).value
        model.lastUpdateTime = now
        save(model)
    }
    fun writeSyncInfo(entity: SyncInfoEntity) {
        val now = TimeProvider.currentTimeMillis()
        // The timestamp is taken once, before the transaction, and passed in so the whole upsert
        // uses one time value.
        runInTransaction { upsertSyncInfo(entity, this@CacheWriteActions, now, this) }
    }

    fun listCommentsByUser(userId: String, createTimeFrom: Long?) =
        database.queryWhere(CommentModel::class, Criteria.And(
            Criteria.Eq(CommentModel::userId.name, userId),
            *listOfNotNull(createTimeFrom?.let { Criteria.Ge(CommentModel::createTime.name, it) }).toTypedArray()
        )).find().toList().map(::mapToCommentEntity)

    /**
     * Returns 0 when there are no download rows, so callers can compute the next order as max + 1.
     */
    fun getMaxDownloadOrder() = database.query(DownloadInfoModel::class).max(DownloadInfoModel::downloadOrder.name, Long::class).find() ?: 0L

    fun listSucceededDownloadsByChannel(channelId: Long) = database.queryWhere(
        DownloadInfoModel::class,
        Criteria.And(
            Criteria.Eq(DownloadInfoModel::channelId.name, channelId),
            Criteria.Eq(DownloadInfoModel::downloadStatus.name, DownloadStatus.Succeed.value)
        )
    ).sort(
        DownloadInfoModel::albumDisplayOrder.name to SortDirection.ASCENDING,
        DownloadInfoModel::episodeSortOrder.name to SortDirection.ASCENDING
    ).find().map { mapper.mapperDownloadInfoEntity(it) }

    fun <T : Any> queryMaxLong(
        clazz: KClass<T>,
        property: String
    ): Long = database.sumAll(clazz, property)

    // Merges an incoming feed into the cached share: the group entry with the same group id
    // (or feed id when the group id is empty) is replaced, otherwise the entry is appended.
    fun mergeMyShareFeed(
        existing: MyShareFeedEntity?,
        incoming: Feed
    ): MyShareFeedEntity {
        // This is a copy of the cached groups, so the replace or append below builds a new list
        // for the returned entity.
        val groups = existing?.groups.orEmpty().toMutableList()
        val updatedGroup = MyShareGroupEntity(
            incoming.feedId,
            incoming.syncKey,
            incoming.groupId,
            incoming.groupName,
            incoming.groupAvatarPath,
            incoming.groupStatus,
            incoming.feedStatus,
            incoming.likeCount,
            incoming.commentCount,
            incoming.comments.orEmpty(),
            incoming.likes.orEmpty(),
            incoming.createTime,
            incoming.lastUpdateTime
        )
        // A group entry is matched by its group id, or by its feed id when the group id is empty.
        // Groups with different empty-id feeds stay as separate entries.
        val updatedKey = updatedGroup.groupId.ifEmpty { updatedGroup.feedId }
        val groupIndex = groups.indexOfFirst { it.groupId.ifEmpty { it.feedId } == updatedKey }
        if (groupIndex >= 0) {
            groups[groupIndex] = updatedGroup
        } else {
            groups.add(updatedGroup)
        }

        // Ties go to the incoming feed, so a feed with the same sync key as the cached share still
        // replaces its top-level content. A lower key only updates its own group entry.
        val shouldOverrideGroupContent = existing == null || incoming.syncKey >= existing.shareSyncKey
        // The share sync key is the highest sync key among the merged groups, and 0 when there are
        // none. Like and comment totals are summed over all groups. For example, groups with 3 and
        // 2 likes give 5.
        return MyShareFeedEntity(
            if (shouldOverrideGroupContent) incoming.feedId else existing?.feedId ?: incoming.feedId,
            incoming.shareBatchId,
            groups.maxOfOrNull { it.syncKey } ?: 0L,
            groups.size,
            groups,
            if (groups.any { it.feedStatus == GeneralStatus.SelfDeleted.value }) GeneralStatus.SelfDeleted.value else GeneralStatus.Normal.value,
            if (shouldOverrideGroupContent) incoming.feedType else existing?.feedType ?: incoming.feedType,
            if (shouldOverrideGroupContent) incoming.feedContent else existing?.feedContent ?: incoming.feedContent,
            if (shouldOverrideGroupContent) incoming.extraInfo else existing?.extraInfo ?: incoming.extraInfo,
            if (shouldOverrideGroupContent) incoming.shareEntry else existing?.shareEntry ?: incoming.shareEntry,
            if (shouldOverrideGroupContent) incoming.targetType else existing?.targetType ?: incoming.targetType,
            if (shouldOverrideGroupContent) incoming.targetId else existing?.targetId ?: incoming.targetId,
            groups.sumOf { it.likeCount },
            groups.sumOf { it.commentCount },
            existing?.shareCreateTime?.takeIf { it > 0 } ?: incoming.createTime,
            if (shouldOverrideGroupContent) incoming.lastUpdateTime else existing?.shareLastUpdateTime ?: incoming.lastUpdateTime
        )
    }

    fun listSucceededDownloadsByChannelAndAlbum(channelId: Long, albumId: Long) = database.queryWhere(
        DownloadInfoModel::class,
        Criteria.And(
            Criteria.Eq(DownloadInfoModel::channelId.name, channelId),
            Criteria.Eq(DownloadInfoModel::albumId.name, albumId),
            Criteria.Eq(DownloadInfoModel::downloadStatus.name, DownloadStatus.Succeed.value)
        )
    ).sort(DownloadInfoModel::episodeSortOrder.name to SortDirection.ASCENDING)
        .find().map { mapper.mapperDownloadInfoEntity(it) }

    fun getDownloadByVideo(videoId: Long) =
        if (videoId == 0L) null else database.queryWhere(
            DownloadInfoModel::class,
            Criteria.Eq(DownloadInfoModel::videoId.name, videoId)
        ).first().find()?.let(mapper::mapperDownloadInfoEntity)

    fun listSubtitlesByVideo(videoId: Long) =
        if (videoId == 0L) emptyList() else database.queryWhere(
            DevotionalEpisodeVideoSubtitleModel::class,
            Criteria.Eq(DevotionalEpisodeVideoSubtitleModel::videoId.name, videoId)
        ).find().map { mapper.mapperDevotionalEpisodeVideoSubtitleEntity(it) }

    fun listDownloadsByAudio(audioId: Long) =
        if (audioId == 0L) emptyList() else database.queryWhere(
            DownloadInfoModel::class,
            Criteria.Eq(DownloadInfoModel::audioId.name, audioId)
        ).find().map { mapper.mapperDownloadInfoEntity(it) }

    fun WriteTransaction.queryGroupMemberJoinTime(groupId: String): Long {
        // The lookup uses this instance's userId, not a caller-supplied one. It returns 0 when the
        // user is not a member of the group.
        val member = findFirstWhere(GroupMemberModel::class, Criteria.And(
            Criteria.Eq(GroupMemberModel::groupId.name, groupId),
            Criteria.Eq(GroupMemberModel::userId.name, userId)
        ))
        return member?.joinTime ?: 0L
    }
    fun getGroupMemberJoinTime(groupId: String) = database.queryGroupMemberJoinTime(groupId)

    fun getGroupMember(groupId: String, userId: String) = database.queryWhere(
        GroupMemberModel::class,
        Criteria.And(
            Criteria.Eq(GroupMemberModel::groupId.name, groupId),
            Criteria.Eq(GroupMemberModel::userId.name, userId)
        )
    ).first().find()?.let(::mapToGroupMemberEntity)?.also { it.avatarUrl = imageUrlResolver.getImageUrl(it.avatarPath) }

    fun updateGroupMembers(updateList: List<GroupMember>) {
        // An empty list returns early, so no transaction is opened.
        if (updateList.isEmpty()) return
        runInTransaction { updateGroupMemberProfiles(updateList, this) }
    }

    fun saveEpisodeNote(episodeId: Long, content: String) {
        runInTransaction { updateEpisodeContentDirty(episodeId, content, this) }
    }

    fun saveEpisodeSummary(episodeId: Long, content: String) {
        runInTransaction { updateEpisodeContent(episodeId, content, this) }
    }

    fun getDevotionalEpisode(episodeId: Long) = database.queryWhere(
        DevotionalEpisodeModel::class,
        Criteria.Eq(DevotionalEpisodeModel::episodeId.name, episodeId)
    ).first().find()?.let(mapper::mapperDevotionalEpisodeEntity)

    fun getMyShareFeedByBatchId(shareBatchId: String) = database.queryWhere(
        MyShareFeedModel::class,
        Criteria.Eq(MyShareFeedModel::shareBatchId.name, shareBatchId)
    ).first().find()?.let(::mapToMyShareFeedEntity)

    fun listMyShareFeeds(limit: Int?, lastPageLastShareBatchId: String?): List<MyShareFeedEntity> {
        val condition = buildMyShareFeedCriteria()
        if (!lastPageLastShareBatchId.isNullOrEmpty()) {
            // If the cursor batch is no longer cached, the page cannot be placed, so an empty list
            // is returned instead of restarting from the top.
            val cursor = database.queryWhere(MyShareFeedModel::class, Criteria.Eq(MyShareFeedModel::shareBatchId.name, lastPageLastShareBatchId)).first().find()
                ?: return emptyList()
            // Keyset paging continues strictly after the cursor in the same order used by the sort
            // below. That order is create time descending, then batch id descending. For example,
            // a cursor at (100, "b") returns (100, "a") and anything under 100, but not (100, "b")
            // itself.
            condition.add(Criteria.Or(
                Criteria.Lt(MyShareFeedModel::shareCreateTime.name, cursor.shareCreateTime),
                Criteria.And(
                    Criteria.Eq(MyShareFeedModel::shareCreateTime.name, cursor.shareCreateTime),
                    Criteria.Lt(MyShareFeedModel::shareBatchId.name, cursor.shareBatchId)
                )
            ))
        }
        return database.queryWhere(MyShareFeedModel::class, condition)
            .sort(MyShareFeedModel::shareCreateTime.name to SortDirection.DESCENDING, MyShareFeedModel::shareBatchId.name to SortDirection.DESCENDING)
            .let { if (limit != null) it.limit(limit) else it }
            .find().toList().map(::mapToMyShareFeedEntity)
    }

    fun getShareSyncKey() = queryMaxLong(MyShareFeedModel::class, MyShareFeedModel::shareSyncKey.name)

    fun removeGroups(groupIdList: List<String>) {
        runInTransaction { deleteGroups(groupIdList, this) }
    }
    fun markGroupFullySynced(groupId: String) {
        runInTransaction { updateGroupFullySyncTime(groupId, this) }
    }
    fun countDownloadsByStatus(downloadStatuses: List<DownloadStatus>): Long {
        // No statuses means nothing can match, so 0 is returned without building an empty In
        // criteria.
        if (downloadStatuses.isEmpty()) return 0L
        return database.queryWhere(
            DownloadInfoModel::class,
            Criteria.In(DownloadInfoModel::downloadStatus.name, downloadStatuses.map { it.value })
        ).count().find()
    }
    fun saveGroupActivities(groupId: String, list: List<GroupActivity>) {
        runInTransaction { writeGroupActivities(groupId, list, this) }
    }
}
