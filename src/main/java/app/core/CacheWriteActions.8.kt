package app.core

import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.constants.SubscribeStatus
import com.beltelix.app.wedevotebible.constants.SyncDataType
import com.beltelix.app.wedevotebible.constants.SyncStatus
import com.beltelix.app.wedevotebible.constants.SyncType
import com.beltelix.app.wedevotebible.model.Comment
import com.beltelix.app.wedevotebible.model.CommentModel
import com.beltelix.app.wedevotebible.model.Criteria
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeModel
import com.beltelix.app.wedevotebible.model.DownloadInfoModel
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.GeneralStatus
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupActionType
import com.beltelix.app.wedevotebible.model.GroupMemberModel
import com.beltelix.app.wedevotebible.model.GroupMemberStatus
import com.beltelix.app.wedevotebible.model.GroupMessageModel
import com.beltelix.app.wedevotebible.model.GroupMessageStatus
import com.beltelix.app.wedevotebible.model.GroupModel
import com.beltelix.app.wedevotebible.model.GroupRoleType
import com.beltelix.app.wedevotebible.model.MediaFileCountSizeInfo
import com.beltelix.app.wedevotebible.model.SubscribedChannelEntity
import com.beltelix.app.wedevotebible.model.SubscribedChannelModel
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusEntity
import com.beltelix.app.wedevotebible.model.SyncInfoEntity
import com.beltelix.app.wedevotebible.model.SyncInfoModel
import com.beltelix.app.wedevotebible.model.mapToCommentEntity
import com.beltelix.app.wedevotebible.model.mapToGroupEntity
import com.beltelix.app.wedevotebible.network.model.ResponseVideoSubtitles

class CacheWriteActions(
        val cacheStore: SyncLock,
        val imageUrlResolver: SdkConfig,
        userId: String,
        mapper: EntityMapper,
) {
    /** The user id this store is scoped to. */
    val userId: String = userId
    val mapper = mapper
    /**
     * The database is opened once for this userId when the object is constructed, and every query
     * in this class goes through it.
     */
    val database = cacheStore.openOrGetDatabase(imageUrlResolver, userId)

    /**
     * 构建正常状态群组消息的查询条件。
     */
    private fun buildGroupMessageCriteria(
        groupId: String?,
        actionTypes: List<GroupActionType>?,
        excludeActionTypes: List<GroupActionType>?,
        isRead: Boolean?,
        extraCriteria: Criteria?,
    ): Criteria.And {
        // The Normal status filter is always applied first. Every other condition only narrows the
        // results further.
        val criteria = Criteria.And(
            Criteria.Eq(GroupMessageModel::status.name, GroupMessageStatus.Normal.value),
        )
        // extraCriteria is joined with AND, so it cannot widen the results beyond Normal messages.
        extraCriteria?.let { criteria.add(it) }
        // A null or empty groupId means all groups, not a group with an empty id.
        if (!groupId.isNullOrEmpty()) {
            criteria.add(Criteria.Eq(GroupMessageModel::groupId.name, groupId))
        }
        if (!actionTypes.isNullOrEmpty()) {
            criteria.add(
                Criteria.In(GroupMessageModel::actionType.name, actionTypes.map { it.value }),
            )
        }
        // If actionTypes and excludeActionTypes overlap, the overlapping types match nothing.
        if (!excludeActionTypes.isNullOrEmpty()) {
            criteria.add(
                Criteria.NotIn(GroupMessageModel::actionType.name, excludeActionTypes.map { it.value }),
            )
        }
        // A null isRead leaves read state unfiltered. false only matches unread messages.
        if (isRead != null) {
            criteria.add(Criteria.Eq(GroupMessageModel::isRead.name, isRead))
        }
        return criteria
    }

    /** 在写事务中保存频道订阅状态。 */
    fun saveSubscribedChannelStatus(entity: SubscribedChannelStatusEntity) {
        runInTransaction { saveSubscribedChannelStatus(this, entity, it) }
    }

    /** 统计符合条件的正常状态群组消息数量。 */
    fun countGroupMessages(
        groupId: String? = null,
        actionTypes: List<GroupActionType>? = null,
        excludeActionTypes: List<GroupActionType>? = null,
        isRead: Boolean? = null,
        extraCriteria: Criteria? = null,
    ): Long = database.query(
        GroupMessageModel::class,
        buildGroupMessageCriteria(groupId, actionTypes, excludeActionTypes, isRead, extraCriteria),
    ).count().find()

    /** 写入（或新建）一条已完成的同步记录。 */
    fun UserDataStore.saveFinishedSyncInfo(type: SyncDataType, objectId: String, lastSyncKey: Long) {
        val historyKey = getHistoryKey(type, objectId)
        val now = TimeUtils.currentTimeMillis()
        // The existing record is updated in place. Only a new record gets id, type, syncType
        // General and createTime. An existing record therefore keeps its original createTime and
        // syncType, while lastSyncKey, status and lastUpdateTime are always overwritten.
        val model = findFirst(SyncInfoModel::class, SyncInfoModel::id.name, historyKey)
            ?: SyncInfoModel().apply {
                id = historyKey
                syncDataType = type.value
                syncType = SyncType.General.value
                createTime = now
            }
        model.lastSyncKey = lastSyncKey
        model.status = SyncStatus.Finished.value
        model.lastUpdateTime = now
        // Upsert writes by id (historyKey), so repeated calls for the same type and objectId leave
        // a single record.
        upsert(model)
    }

    fun getEpisodeContentSyncInfo(channelId: Long): SyncInfoEntity? =
        findSyncInfo(SyncDataType.Episode, channelId, SyncType.EpisodeContent)

    fun getEpisodeUpdateSyncInfo(channelId: Long): SyncInfoEntity? =
        findSyncInfo(SyncDataType.Episode, channelId, SyncType.EpisodeUpdate)

    /** 返回指定 id 的群组，并补全头像地址。 */
    fun getGroupsByIds(groupIds: List<String>): List<Group> {
        // An empty id list returns early without querying.
        if (groupIds.isEmpty()) return emptyList()
        return database.query(
            GroupModel::class,
            Criteria.In(GroupModel::groupId.name, groupIds),
        ).findAll().toList().map { model ->
            val group = model.mapToGroupEntity()
            // Avatar paths are stored relative, and the full URL is rebuilt on each read.
            group.groupAvatarUrl = imageUrlResolver.getFullUrl(group.groupAvatarPath)
            group
        }
    }

    /** 当前用户是否是任一群组的管理员或群主。 */
    fun isGroupAdminOrOwner(): Boolean {
        // Only the current userId with Normal membership counts, so members who have left or been
        // removed are excluded.
        return database.query(
            GroupMemberModel::class,
            Criteria.And(
                Criteria.Eq(GroupMemberModel::userId.name, userId),
                Criteria.Eq(GroupMemberModel::status.name, GroupMemberStatus.Normal.value),
                Criteria.Or(
                    Criteria.Eq(GroupMemberModel::roleType.name, GroupRoleType.Admin.value),
                    Criteria.Eq(GroupMemberModel::roleType.name, GroupRoleType.Owner.value),
                ),
            ),
        ).findAll().isNotEmpty()
    }

    /** 专辑内所有单集均已下载成功时返回 true。 */
    fun areAllEpisodesDownloaded(channelId: Long, albumId: Long): Boolean {
        val episodes = getEpisodeDownloads(channelId, albumId)
        // A missing download record counts as not downloaded, because its null status is not
        // Succeed. An album with no episodes returns true.
        return episodes.none { episode ->
            findDownloadInfo(episode.episodeId)?.downloadStatus != DownloadStatus.Succeed
        }
    }

    /**
     * 专辑内指定尺寸的所有单集均已下载成功时返回 true。
     */
    fun areAllEpisodesDownloadedByDimensions(
        channelId: Long,
        albumId: Long,
        dimensions: Long
    ): Boolean {
        val episodes = getEpisodeVideoDownloads(channelId, albumId, dimensions)
        // Same rule as areAllEpisodesDownloaded: a missing download record counts as not
        // downloaded, and an empty result returns true.
        return episodes.none { episode ->
            findDownloadInfo(episode.episodeId)?.downloadStatus != DownloadStatus.Succeed
        }
    }

    fun saveVideoSubtitles(list: List<ResponseVideoSubtitles>) = runInTransaction {
        saveVideoSubtitles(list, it)
    }

    fun saveSubscribedChannels(list: List<SubscribedChannelEntity>) =
        runInTransaction { saveSubscribedChannels(list, this@CacheWriteActions, it) }

    fun getFinishedSyncInfo(
        type: SyncDataType,
        objectId: String,
    ): SyncInfoEntity? {
        val historyKey = getHistoryKey(type, objectId)
        // A record that exists but is not Finished is treated the same as a missing one and
        // returns null.
        return findByProperty(SyncInfoModel::class, SyncInfoModel::id.name, historyKey)
            ?.takeIf { it.status == SyncStatus.Finished.value }
            ?.let { mapper.mapperSyncInfoEntity(it) }
    }

    /** 返回尚无单集更新同步记录的已订阅有效频道 id。 */
    fun getSubscribedChannelIdsWithoutUpdateSync(): List<Long> {
        // dataId is compared directly against channelId, so it must hold the channel id of each
        // episode-update sync record.
        val syncedChannelIds = database.query(
            SyncInfoModel::class,
            Criteria.And(
                Criteria.Eq(SyncInfoModel::syncDataType.name, SyncDataType.Episode.value),
                Criteria.Eq(SyncInfoModel::syncType.name, SyncType.EpisodeUpdate.value),
            ),
        ).findAll().map { it.dataId }
        val criteria = Criteria.And(
            Criteria.Eq(SubscribedChannelModel::status.name, SubscribeStatus.Subscribed.value),
            Criteria.Eq(SubscribedChannelModel::channelStatus.name, DataStatus.Valid.value),
        )
        // NotIn is only added when there are synced ids. With none, every subscribed valid channel
        // is returned.
        if (syncedChannelIds.isNotEmpty()) {
            criteria.add(Criteria.NotIn(SubscribedChannelModel::channelId.name, syncedChannelIds))
        }
        return database.query(SubscribedChannelModel::class, criteria).findAll().map { it.channelId }
    }

    /** 返回指定验证类消息中非空的响应类型。 */
    fun getVerificationResponseTypes(groupId: String, messageIds: List<String>): List<String> {
        return database.query(
            GroupMessageModel::class,
            Criteria.And(
                Criteria.Eq(GroupMessageModel::groupId.name, groupId),
                Criteria.In(
                    GroupMessageModel::actionType.name,
                    GroupActionType.verificationActionTypes.map { it.value },
                ),
                Criteria.In(GroupMessageModel::messageId.name, messageIds),
            ),
        ).findAll().toList()
            .map { it.responseType }
            .filter { it.length > 0 }
    }

    /** 按下载状态统计频道的文件数量与下载大小。 */
    fun getDownloadInfoSummary(
        channelId: Long,
        downloadStatuses: Collection<DownloadStatus>,
    ): MediaFileCountSizeInfo {
        val infos = database.query(
            DownloadInfoModel::class,
            Criteria.And(
                Criteria.Eq(DownloadInfoModel::channelId.name, channelId),
                Criteria.In(DownloadInfoModel::downloadStatus.name, downloadStatuses.map { it.value }),
            ),
        )
        // Count and sum run on the same query, so both figures cover the same channel and
        // statuses. An empty status collection gives an empty In list.
        val count = infos.count().find()
        val size = infos.sum(DownloadInfoModel::downloadSize.name, Long::class).find()
        return MediaFileCountSizeInfo(count, size)
    }

    /**
     * 统计频道有效单集数量及指定尺寸视频的总下载大小。
     */
    fun getMediaFileSizeInfo(channelId: Long, dimensions: Long): MediaFileCountSizeInfo {
        val where =
            database.query(
                DevotionalEpisodeModel::class,
                Criteria.And(
                    Criteria.Eq(DevotionalEpisodeModel::channelId.name, channelId),
                    Criteria.Eq(DevotionalEpisodeModel::status.name, DataStatus.Valid.value),
                ),
            )
        // The count includes every valid episode, but the size only adds episodes that have a
        // video file with the requested dimensions. Example: 3 episodes where only 2 match give
        // count 3 and the size of those 2.
        val count = where.count().find()
        var size = 0L
        where.findAll().forEach { runner ->
            val infoModel =
                runner.videoFileList.firstOrNull { it.dimensions == dimensions }
                    ?: return@forEach
            size += infoModel.downloadFileSize
        }
        return MediaFileCountSizeInfo(count, size)
    }

    /** 返回频道单集的最大 channelSyncKey，无数据时为 0。 */
    fun getChannelSyncKey(channelId: Long): Long {
        return database.query(
            DevotionalEpisodeModel::class,
            Criteria.Eq(DevotionalEpisodeModel::channelId.name, channelId)
        ).max(DevotionalEpisodeModel::channelSyncKey.name, Long::class).find() ?: 0L
    }

    /** “我的分享”动态的查询条件。 */
    fun getMyShareFeedCriteria(): Criteria.And {
        // The field names are written as string literals, not property references, so they will
        // not follow a rename.
        return Criteria.And(
            Criteria.Eq("shareFeedStatus", GeneralStatus.Normal.value),
            Criteria.In("feedType", FeedType.myShareAll.map { it.value }),
        )
    }

    fun getFavouriteSyncKey2(): Long {
        return queryMaxLong(DevotionalEpisodeModel::class, DevotionalEpisodeModel::favouriteSyncKey.name)
    }

    fun updateGroupFeeds(groupId: String?, feedIdList: List<String>?, isExcludeFutureOrderTime: Boolean) {
        runInTransaction { updateGroupFeeds(groupId, feedIdList, isExcludeFutureOrderTime, it) }
    }

    /** 返回动态下的全部评论。 */
    fun getCommentsByFeedId(feedId: String): List<Comment> {
        return database.query(
            CommentModel::class,
            Criteria.Eq(CommentModel::feedId.name, feedId),
        ).findAll().toList().map { it.mapToCommentEntity() }
    }

    /** 返回 (beforeDayIndex, todayDayIndex] 区间内 year > 0 的有效单集，按 sortOrder 降序。 */
    fun getEpisodesInDayRange(
        channelIds: List<Long>,
        beforeDayIndex: Long,
        todayDayIndex: Long
    ): List<DevotionalEpisodeEntity> {
        // An empty channel list returns early, which avoids an empty In clause.
        if (channelIds.isEmpty()) return emptyList()
        return database.query(
            DevotionalEpisodeModel::class,
            Criteria.And(
                Criteria.In(DevotionalEpisodeModel::channelId.name, channelIds),
                Criteria.Eq(DevotionalEpisodeModel::status.name, DataStatus.Valid.value),
                Criteria.Gt(DevotionalEpisodeModel::year.name, 0),
                Criteria.Gt(DevotionalEpisodeModel::sortOrder.name, beforeDayIndex),
                Criteria.Le(DevotionalEpisodeModel::sortOrder.name, todayDayIndex)
            )
        ).sort(DevotionalEpisodeModel::sortOrder.name, SortOrder.DESCENDING).findAll()
            .map { toEpisodeEntity(it) }
    }

    /** 按评论 id 查询评论，每批最多 500 个 id。 */
    fun getCommentsByIds(commentIds: Set<String>): List<Comment> {
        val comments = ArrayList<Comment>()
        // Ids are queried in batches of 500 so a single In clause stays bounded. An empty set runs
        // no query and returns an empty list. Batches are appended in turn and the result is not
        // re-sorted.
        for (chunk in commentIds.chunked(500)) {
            comments.addAll(
                database.query(
                    CommentModel::class,
                    Criteria.In(CommentModel::commentId.name, chunk),
                ).findAll().toList().map { it.mapToCommentEntity() }
            )
        }
        return comments
    }

    /**
     * 返回 (beforeDayIndex, todayDayIndex] 区间内的有效单集，按 sortOrder 降序。
     *
     * 当 beforeDayIndex > todayDayIndex 时区间跨越末尾：先取 sortOrder <= todayDayIndex 的单集，
     * 再拼接 sortOrder > beforeDayIndex 的单集。
     */
    fun getEpisodesWithWrappedDayRange(
        channelIds: List<Long>,
        beforeDayIndex: Long,
        todayDayIndex: Long
    ): List<DevotionalEpisodeEntity> {
        // An empty channel list returns early, before either branch queries.
        if (channelIds.isEmpty()) return emptyList()

        // When beforeDayIndex > todayDayIndex the range wraps past the end. Example with
        // before=360 and today=5: first take sortOrder <= 5 in descending order (5..1), then
        // append sortOrder > 360 in descending order (365..361). The concatenation keeps the days
        // closest to today first.
        return if (beforeDayIndex > todayDayIndex) {
            val toEndDate =
                database.query(
                    DevotionalEpisodeModel::class,
                    Criteria.And(
                        Criteria.In(DevotionalEpisodeModel::channelId.name, channelIds),
                        Criteria.Eq(DevotionalEpisodeModel::status.name, DataStatus.Valid.value),
                        Criteria.Le(DevotionalEpisodeModel::sortOrder.name, todayDayIndex)
                    )
                ).sort(DevotionalEpisodeModel::sortOrder.name, SortOrder.DESCENDING)
                    .findAll().map { toEpisodeEntity(it) }
            val afterBefore = database
                .query(
                    DevotionalEpisodeModel::class,
                    Criteria.And(
                        Criteria.In(DevotionalEpisodeModel::channelId.name, channelIds),
                        Criteria.Eq(DevotionalEpisodeModel::status.name, DataStatus.Valid.value),
                        Criteria.Gt(DevotionalEpisodeModel::sortOrder.name, beforeDayIndex)
                    )
                ).sort(DevotionalEpisodeModel::sortOrder.name, SortOrder.DESCENDING)
                .findAll().map { toEpisodeEntity(it) }
            // Each half is already sorted descending, so the order of concatenation decides the
            // final order. Swapping the halves would put older days ahead of today.
            toEndDate + afterBefore
        } else {
            // For a non-wrapping range the interval is open below and closed above. Example with
            // before=3 and today=7: sortOrder 4..7, without the year > 0 filter that
            // getEpisodesInDayRange applies.
            database
                .query(
                    DevotionalEpisodeModel::class,
                    Criteria.And(
                        Criteria.In(DevotionalEpisodeModel::channelId.name, channelIds),
                        Criteria.Eq(DevotionalEpisodeModel::status.name, DataStatus.Valid.value),
                        Criteria.Gt(DevotionalEpisodeModel::sortOrder.name, beforeDayIndex),
                        Criteria.Le(DevotionalEpisodeModel::sortOrder.name, todayDayIndex)
                    )
                ).sort(DevotionalEpisodeModel::sortOrder.name, SortOrder.DESCENDING).findAll()
                .map { toEpisodeEntity(it) }
        }
    }

    fun updateGroupMessages(
        groupId: String?,
        actionTypes: List<GroupActionType>?,
        excludeActionTypes: List<GroupActionType>?,
        extraCriteria: Criteria?,
    ) {
        runInTransaction { updateGroupMessages(extraCriteria, groupId, actionTypes, excludeActionTypes, it) }
    }

    /** 分页返回频道的有效单集。 */
    fun getEpisodesPage(
        channelId: Long,
        page: Long,
        sortAsc: Boolean,
        pageSize: Long,
    ): List<DevotionalEpisodeEntity> {
        val query = database.query(
            DevotionalEpisodeModel::class,
            Criteria.And(
                Criteria.Eq(DevotionalEpisodeModel::channelId.name, channelId),
                Criteria.Eq(DevotionalEpisodeModel::status.name, DataStatus.Valid.value),
            ),
        )

        // The count uses the same criteria as the sorted fetch, so the page range fits the list
        // later passed to subList.
        val totalCount = query.count().find()
        // A null range means the page falls outside the data, and an empty list is returned.
        val pageData = PageCalculator.calculatePageRange(page, totalCount, pageSize) ?: return emptyList()

        return query.sort(
            DevotionalEpisodeModel::sortOrder.name,
            if (sortAsc) SortOrder.ASCENDING else SortOrder.DESCENDING,
        ).findAll()
            .subList(pageData.fromIndex(), pageData.toIndex()).map { toEpisodeEntity(it) }
    }
}
