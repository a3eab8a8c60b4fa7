package app.core

import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.SortType
import com.beltelix.app.wedevotebible.constants.SubscribeStatus
import com.beltelix.app.wedevotebible.constants.SyncDataType
import com.beltelix.app.wedevotebible.constants.SyncType
import com.beltelix.app.wedevotebible.constants.VideoDimension
import com.beltelix.app.wedevotebible.model.AlbumDownloadInfoEntity
import com.beltelix.app.wedevotebible.model.Comment
import com.beltelix.app.wedevotebible.model.Criteria
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeModel
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoSubtitleEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoSubtitleModel
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.EpisodeDownloadInfoEntity
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.GroupActionType
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupActivityModel
import com.beltelix.app.wedevotebible.model.GroupActivityType
import com.beltelix.app.wedevotebible.model.GroupAnnouncement
import com.beltelix.app.wedevotebible.model.GroupMember
import com.beltelix.app.wedevotebible.model.GroupMemberModel
import com.beltelix.app.wedevotebible.model.GroupMemberStatus
import com.beltelix.app.wedevotebible.model.GroupMessage
import com.beltelix.app.wedevotebible.model.GroupMessageModel
import com.beltelix.app.wedevotebible.model.GroupMessageStatus
import com.beltelix.app.wedevotebible.model.GroupModel
import com.beltelix.app.wedevotebible.model.LinkType
import com.beltelix.app.wedevotebible.model.MediaFileCountSizeInfo
import com.beltelix.app.wedevotebible.model.SubscribedChannelEntity
import com.beltelix.app.wedevotebible.model.SubscribedChannelModel
import com.beltelix.app.wedevotebible.model.SyncInfoEntity
import com.beltelix.app.wedevotebible.model.mapToCommentModel
import com.beltelix.app.wedevotebible.model.mapToGroupActivity
import com.beltelix.app.wedevotebible.model.mapToGroupAnnouncementModel
import com.beltelix.app.wedevotebible.model.mapToGroupMemberEntity
import com.beltelix.app.wedevotebible.model.mapToGroupMessageEntity

class CacheWriteActions(
    private val imageUrlResolver: SdkConfig,
    private val entityMapper: EntityMapper,
    private val cacheStore: SyncLock,
    private val database: WriteTransaction,
) {
    /**
     * For example, a type whose value is "note" and an objectId of "42" produce
     * "history-v1:note:42".
     */
    private fun getHistoryKey(
        type: SyncDataType,
        objectId: String,
    ): String = "history-v1:${type.value}:$objectId"

    /**
     * The result is the sum of syncKey over every stored group message, not the single largest
     * key.
     */
    fun getLastMessageSyncKey(): Long = database.sumAll(GroupMessageModel::class, "syncKey")

    /**
     * Only members with Normal status are counted, matching the filter used by getGroupMembers.
     */
    fun countGroupMembers(groupId: String): Long =
        database
            .query(
                GroupMemberModel::class,
                Criteria.And(
                    Criteria.Eq("groupId", groupId),
                    Criteria.Eq("status", GroupMemberStatus.Normal.value),
                ),
            ).count()
            .find()

    /**
     * The newest activity comes first, ordered by "order" descending. Prayer activities below use
     * ascending order instead.
     */
    fun getGroupActivities(groupId: String): List<GroupActivity> =
        database
            .query(
                GroupActivityModel::class,
                Criteria.And(
                    Criteria.Eq("groupId", groupId),
                    buildPlanActivityCriteria(),
                ),
            ).sortBy("order" to SortOrder.DESCENDING)
            .findAll()
            .toList()
            .map { it.mapToGroupActivity() }

    fun getGroupMembers(groupId: String): List<GroupMember> =
        database
            .query(
                GroupMemberModel::class,
                Criteria.And(
                    Criteria.Eq("groupId", groupId),
                    Criteria.Eq("status", GroupMemberStatus.Normal.value),
                ),
            ).findAll()
            .toList()
            .map {
                // The avatar URL is derived from the stored path for each member. Only members
                // whose status is Normal are listed.
                it.mapToGroupMemberEntity().apply {
                    avatarUrl = imageUrlResolver.getImageUrl(avatarPath)
                }
            }

    fun getPrayActivities(groupId: String): List<GroupActivity> =
        database
            .query(
                GroupActivityModel::class,
                Criteria.And(
                    Criteria.Eq("groupId", groupId),
                    Criteria.Eq("activityType", GroupActivityType.Pray.value),
                ),
            ).sortBy("order" to SortOrder.ASCENDING)
            .findAll()
            .toList()
            .map { it.mapToGroupActivity() }

    /**
     * A group that has no stored row yields 0 rather than null.
     */
    fun getGroupSize(groupId: String): Long =
        database
            .findFirstWhere(GroupModel::class, Criteria.Eq("groupId", groupId))
            ?.let { getMemberSyncKey(it) }
            ?: 0L

    fun getGroupSizes(): Map<String, Long> =
        database
            .queryAll(GroupModel::class)
            .findAll()
            .toList()
            .associate { it.groupId to getMemberSyncKey(it) }

    fun syncFeeds(
        groupId: String,
        feeds: List<Feed>,
        lastSyncKey: Long,
        joinTime: Long,
        isComplete: Boolean,
    ) {
        // The whole save runs inside one write transaction, so the feeds and the sync key are
        // written together.
        writeTransaction { saveGroupFeeds(groupId, feeds, lastSyncKey, joinTime, isComplete) }
    }

    fun syncGroupFeeds(
        groupId: String,
        feeds: List<Feed>,
        lastSyncKey: Long,
    ) {
        // The page of feeds and its sync key are written in one transaction.
        writeTransaction { saveGroupFeedPage(groupId, feeds, lastSyncKey) }
    }

    fun syncComments(
        feedId: String,
        comments: List<Comment>,
        lastSyncKey: Long,
        isComplete: Boolean,
    ) {
        // Each comment's own feedId is overwritten with the feedId argument before mapping, so
        // every saved comment belongs to this feed.
        val models = comments.map { it.copy(feedId = feedId).mapToCommentModel() }
        writeTransaction { saveFeedComments(feedId, models, lastSyncKey, isComplete) }
    }

    fun syncAnnouncements(
        groupId: String,
        announcements: List<GroupAnnouncement>,
        lastSyncKey: Long,
        isComplete: Boolean,
    ) {
        val models = announcements.map { it.mapToGroupAnnouncementModel() }
        // The announcements are mapped before the transaction opens, which keeps the mapping work
        // out of the write.
        writeTransaction { saveGroupAnnouncements(groupId, models, lastSyncKey, isComplete) }
    }

    fun markActivity(
        groupId: String,
        activityId: String,
        activityType: String,
    ) {
        // The arguments are passed in a different order than this method takes them: groupId, then
        // activityType, then activityId.
        writeTransaction { ignoreGroupActivity(groupId, activityType, activityId) }
    }

    fun getGroupMessages(
        groupId: String? = null,
        actionTypes: List<GroupActionType>? = null,
        excludeActionTypes: List<GroupActionType>? = null,
        limit: Int? = null,
        sortType: SortType = SortType.Desc,
        lastPageOrder: Long? = null,
        extraCriteria: Criteria? = null,
    ): List<GroupMessage> =
        database
            .query(
                GroupMessageModel::class,
                Criteria.And(
                    Criteria.Eq("status", GroupMessageStatus.Normal.value),
                    *buildList {
                        // Each filter is added only when its argument is present, so with every
                        // argument left at its default the query returns all Normal messages from
                        // every group.
                        if (extraCriteria != null) {
                            add(extraCriteria)
                        }
                        // An empty groupId is treated like null, so it applies no group filter
                        // rather than matching nothing.
                        if (!groupId.isNullOrEmpty()) {
                            add(Criteria.Eq("groupId", groupId))
                        }
                        if (!actionTypes.isNullOrEmpty()) {
                            add(Criteria.In("actionType", actionTypes.map { it.value }))
                        }
                        if (!excludeActionTypes.isNullOrEmpty()) {
                            add(Criteria.NotIn("actionType", excludeActionTypes.map { it.value }))
                        }
                        when {
                            // The cursor comparison is strict in both directions. For example,
                            // with lastPageOrder = 1000, Asc returns only rows after 1000 and Desc
                            // only rows before it. A row whose lastUpdateTime equals the cursor is
                            // never returned on the next page, even if it was not on the previous
                            // one.
                            sortType == SortType.Asc && lastPageOrder != null -> {
                                add(Criteria.Gt("lastUpdateTime", lastPageOrder))
                            }

                            // The cursor direction must follow the sort direction below. A Desc
                            // cursor paired with an ascending sort would page backwards.
                            sortType == SortType.Desc && lastPageOrder != null -> {
                                add(Criteria.Lt("lastUpdateTime", lastPageOrder))
                            }
                        }
                    }.toTypedArray(),
                ),
            ).sort("lastUpdateTime", if (sortType == SortType.Asc) SortOrder.ASCENDING else SortOrder.DESCENDING)
            .let {
                // A null limit returns every matching row.
                if (limit != null) {
                    it.limit(limit)
                } else {
                    it
                }
            }.findAll()
            .toList()
            .map { it.mapToGroupMessageEntity() }
            .onEach {
                // All three avatar URLs are resolved from their stored paths after mapping,
                // because the mapped entity carries only the paths.
                it.sendUserAvatarUrl = imageUrlResolver.getImageUrl(it.sendUserAvatarPath)
                it.receiveUserAvatarUrl = imageUrlResolver.getImageUrl(it.receiveUserAvatarPath)
                it.responseUserAvatarUrl = imageUrlResolver.getImageUrl(it.responseUserAvatarPath)
            }

    private fun getMemberCounts(groupIds: List<String>): Map<String, Long> {
        // The empty case returns early, so no query is issued with an empty In list.
        if (groupIds.isEmpty()) {
            return emptyMap()
        }
        return database
            .query(
                GroupMemberModel::class,
                Criteria.And(
                    Criteria.In("groupId", groupIds),
                    Criteria.Eq("status", GroupMemberStatus.Normal.value),
                ),
            ).findAll()
            .toList()
            .groupBy(GroupMemberModel::groupId)
            .mapValues { (_, members) ->
                members.size.toLong()
            }
    }

    fun getMediaFileInfo(channelId: Long): MediaFileCountSizeInfo {
        val episodes =
            database.query(
                DevotionalEpisodeModel::class,
                Criteria.And(
                    Criteria.Eq("channelId", channelId),
                    Criteria.Eq("status", DataStatus.Valid.value),
                ),
            )
        // The count and the size come from the same query, so they cover the same Valid episodes
        // of the channel. An episode with no audio file counts toward the file total but adds 0
        // bytes to the size.
        return MediaFileCountSizeInfo(
            totalFileCount = episodes.count().find(),
            totalFileSize =
                episodes
                    .findAll()
                    .sumOf { it.audioFile?.downloadFileSize ?: 0L },
        )
    }

    fun getAlbumEpisodes(
        channelId: Long,
        albumId: Long,
        page: Long,
        sortAsc: Boolean,
        pageSize: Long,
    ): List<DevotionalEpisodeEntity> {
        val episodes =
            database.query(
                DevotionalEpisodeModel::class,
                Criteria.And(
                    Criteria.Eq("channelId", channelId),
                    Criteria.Eq("albumId", albumId),
                    Criteria.Eq("status", DataStatus.Valid.value),
                ),
            )
        // The total is counted before paging so that a page beyond the end returns an empty list
        // instead of failing in subList.
        val totalCount = episodes.count().find()
        // A page outside the available episodes yields no range.
        val range = Paging.pageRange(page, totalCount, pageSize) ?: return emptyList()
        // All matching episodes are loaded and sorted, and then the page range is cut from that
        // list in memory. The range indexes must therefore lie within 0..totalCount.
        return episodes
            .sort("sortOrder", if (sortAsc) SortOrder.ASCENDING else SortOrder.DESCENDING)
            .findAll()
            .subList(range.fromIndex, range.toIndex)
            .map { mapEpisodeEntity(it) }
    }

    fun getAlbumDownloadInfos(channelId: Long): List<AlbumDownloadInfoEntity> =
        database
            .query(
                DevotionalEpisodeModel::class,
                Criteria.And(
                    Criteria.Eq("channelId", channelId),
                    Criteria.Eq("status", DataStatus.Valid.value),
                ),
            ).sort("albumId", SortOrder.ASCENDING)
            .findAll()
            .groupBy { it.albumId ?: 0L }
            .map { (albumId, episodes) ->
                val firstEpisode = episodes.first()
                // Episodes without an albumId are grouped under album 0. Each group from groupBy
                // has at least one member, so first() cannot throw, and the album name comes from
                // that first episode, falling back to "".
                AlbumDownloadInfoEntity(
                    channelId = channelId,
                    albumId = albumId,
                    albumName = firstEpisode.albumName ?: "",
                    episodeCount = episodes.size.toLong(),
                    totalFileSize = episodes.sumOf { it.audioFile?.downloadFileSize ?: 0L },
                    isAllFinish = areAllEpisodesDownloaded(channelId, albumId),
                )
            }.sortedWith(AlbumDownloadComparator())

    fun getEpisodeDownloads(
        channelId: Long,
        albumId: Long? = null,
    ): List<EpisodeDownloadInfoEntity> =
        if (albumId != null) {
            listEpisodeDownloadInfos(channelId, albumId)
        } else {
            getEpisodeAudioDownloads(channelId)
        }

    fun getEpisodeAudioDownloads(channelId: Long): List<EpisodeDownloadInfoEntity> =
        database
            .query(
                DevotionalEpisodeModel::class,
                Criteria.And(
                    Criteria.Eq("channelId", channelId),
                    Criteria.Eq("status", DataStatus.Valid.value),
                ),
            ).sort("sortOrder", SortOrder.ASCENDING)
            .findAll()
            .map(entityMapper::mapperEpisodeAudioDownloadInfoEntity)

    fun getEpisodeVideoDownloads(
        channelId: Long,
        albumId: Long?,
        dimensions: Long? = null,
    ): List<EpisodeDownloadInfoEntity> {
        // With no dimension given, video download info is built for Dimension270.
        val videoDimension = dimensions ?: VideoDimension.Dimension270.value
        val criteria =
            Criteria.And(
                Criteria.Eq("channelId", channelId),
                Criteria.Eq("status", DataStatus.Valid.value),
            )
        // The album filter is appended to the same And criteria, so it narrows the channel and
        // status filters rather than replacing them.
        if (albumId != null) {
            criteria.add(Criteria.Eq("albumId", albumId))
        }
        return database
            .query(DevotionalEpisodeModel::class, criteria)
            .sort("sortOrder", SortOrder.ASCENDING)
            .findAll()
            .map { entityMapper.mapperEpisodeVideoDownloadInfoEntity(it, videoDimension) }
    }

    /**
     * Returns null when no basic-info sync record exists for the channel.
     */
    fun getEpisodeSyncInfo(channelId: Long): SyncInfoEntity? =
        findSyncInfo(SyncDataType.Episode, channelId, SyncType.EpisodeBasicInfo)

    fun saveLink(
        type: LinkType,
        dataKey: String,
        link: String,
        expireTime: Long,
    ) {
        writeTransaction {
            // Arguments are passed by name, so changing the parameter order of upsertUniversalLink
            // cannot swap link and dataKey here.
            upsertUniversalLink(
                type = type,
                dataKey = dataKey,
                expireTime = expireTime,
                link = link,
            )
        }
    }

    /**
     * A channel is listed only if it is still subscribed and the channel itself is Valid.
     */
    fun getSubscribedChannels(): List<SubscribedChannelEntity> =
        database
            .query(
                SubscribedChannelModel::class,
                Criteria.And(
                    Criteria.Eq("status", SubscribeStatus.Subscribed.value),
                    Criteria.Eq("channelStatus", DataStatus.Valid.value),
                ),
            ).findAll()
            .map { entityMapper.mapperSubscribedChannelEntity(it) }

    fun getVideoSubtitles(videoId: Long): List<DevotionalEpisodeVideoSubtitleEntity> {
        // A videoId of 0 returns an empty list without querying.
        if (videoId == 0L) return emptyList()
        return database
            .query(
                DevotionalEpisodeVideoSubtitleModel::class,
                Criteria.Eq("videoId", videoId),
            ).findAll()
            .map { entityMapper.mapperDevotionalEpisodeVideoSubtitleEntity(it) }
    }
}
