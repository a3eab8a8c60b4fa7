package app.core

import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.SubscribeStatus
import com.beltelix.app.wedevotebible.constants.SyncDataType
import com.beltelix.app.wedevotebible.constants.SyncStatus
import com.beltelix.app.wedevotebible.constants.SyncType
import com.beltelix.app.wedevotebible.model.CommentModel
import com.beltelix.app.wedevotebible.model.Criteria
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeModel
import com.beltelix.app.wedevotebible.model.DownloadInfoEntity
import com.beltelix.app.wedevotebible.model.DownloadInfoModel
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedContent
import com.beltelix.app.wedevotebible.model.FeedModel
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupMessage
import com.beltelix.app.wedevotebible.model.MyShareGroupEntity
import com.beltelix.app.wedevotebible.model.MyShareGroupModel
import com.beltelix.app.wedevotebible.model.OutOfSyncEpisodeFavouriteInfo
import com.beltelix.app.wedevotebible.model.SubscribedChannelEntity
import com.beltelix.app.wedevotebible.model.SubscribedChannelModel
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusEntity
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusModel
import com.beltelix.app.wedevotebible.model.SyncInfoEntity
import com.beltelix.app.wedevotebible.model.SyncInfoModel
import com.beltelix.app.wedevotebible.model.UserActivityEntity
import com.beltelix.app.wedevotebible.model.mapToCommentModel
import com.beltelix.app.wedevotebible.model.mapToFeedEntity
import com.beltelix.app.wedevotebible.model.mapToFeedLikeModel
import com.beltelix.app.wedevotebible.model.mapToFeedModel

// Reads and writes cached subscriptions, episodes, feeds, groups and sync state,
// and runs the write transactions they need.
class CacheWriteActions internal constructor(
    val imageUrlResolver: SdkConfig,
    val userId: String,
    val mapper: EntityMapper,
    val lazyDatabase: LazyValue,
    val groupCache: MutableMap<String, Group>,
    val cacheStore: SyncLock,
    val cleaner: SqlDriver,
    val database: UserDataStore,
) {

    fun getSubscribedChannelPage(page: Long): List<SubscribedChannelEntity> {
        return database.queryWhere(
            SubscribedChannelModel::class,
            Criteria.And(
                Criteria.Eq("status", SubscribeStatus.Subscribed.value),
                Criteria.Eq("channelStatus", DataStatus.Valid.value),
            ),
        ).orderBy("isTop" to SortOrder.DESCENDING, "sortTime" to SortOrder.DESCENDING)
            .let { query ->
                val total = query.count().value
                // When the calculator returns null for this page (for example, past the end), the
                // result is an empty list instead of a failed subList call.
                PageCalculator.calculate(page, total)?.let { range ->
                    query.list().subList(range.start, range.end).map(mapper::mapperSubscribedChannelEntity)
                } ?: emptyList()
            }
    }

    // Keeps the stored comment when it already carries a newer sync key.
    fun upsertComment(store: UserDataStore, comment: CommentModel) {
        val existing = store.findByField(
            CommentModel::class,
            "commentId",
            comment.commentId,
        )
        // A stored comment whose sync key is strictly greater wins and the incoming one is
        // dropped; on equal keys the incoming copy overwrites, so replaying the same sync is
        // harmless.
        if (existing != null && existing.syncKey > comment.syncKey) return
        store.save(comment)
    }

    fun findDownloadInfo(episodeId: Long): DownloadInfoEntity? =
        database.queryWhere(
            DownloadInfoModel::class,
            Criteria.Eq("episodeId", episodeId),
        ).first().value?.let(mapper::mapperDownloadInfoEntity)

    fun getUnsynchronizedChannelIds(): List<Long> {
        val dayId = Clock.dayId()
        val syncedIds = database.queryWhere(
            SubscribedChannelStatusModel::class,
            Criteria.Eq("dayId", dayId),
        ).list().map { it.channelId }

        return database.queryWhere(SubscribedChannelModel::class, Criteria.And(
            Criteria.Eq("status", SubscribeStatus.Subscribed.value),
            Criteria.Eq("channelStatus", DataStatus.Valid.value),
        ).apply {
            // NotIn with an empty list is skipped, so when nothing has been synced today every
            // valid subscribed channel is returned.
            if (syncedIds.isNotEmpty()) add(Criteria.NotIn("channelId", syncedIds))
        }).list().map { it.channelId }
    }

    fun saveGroupMessages(list: List<GroupMessage>) {
        runTx { writeGroupMessages(list, this) }
    }

    fun UserDataStore.upsertFeeds(
        feeds: List<Feed>,
        markRead: Boolean,
    ) {
        feeds.forEach { feed ->
            val model = findFirstWhere(
                FeedModel::class,
                Criteria.Eq("feedId", feed.feedId),
            )?.apply {
                feedType = feed.feedType
                feedContent = JsonConfig.json.encodeToString(
                    FeedContent.serializer(),
                    feed.feedContentObj,
                )
                feedStatus = feed.feedStatus
                groupId = feed.groupId
                activityId = feed.activityId
                sessionId = feed.sessionId
                userId = feed.userId
                userName = feed.userName
                userAvatarPath = feed.userAvatarPath
                pinned = feed.pinned
                likeCount = feed.likeCount
                commentCount = feed.commentCount
                extraInfo = feed.extraInfo
                shareBatchId = feed.shareBatchId
                shareEntry = feed.shareEntry
                targetType = feed.targetType
                targetId = feed.targetId
                // Likes are replaced wholesale rather than merged, each copied with the parent
                // feedId so a like never points at another feed.
                likes.clear()
                feed.likes.orEmpty().forEach {
                    likes.add(it.copy(feedId = feed.feedId).mapToFeedLikeModel())
                }
                createTime = feed.createTime
                orderTime = feed.orderTime
                lastUpdateTime = feed.lastUpdateTime
                syncKey = feed.syncKey
            } ?: feed.mapToFeedModel().apply {
                // markRead and the own-post rule only apply to feeds seen for the first time; an
                // existing row keeps whatever read flag it already has, so a refresh never turns a
                // read feed unread.
                if (markRead) read = true
                // The user's own reflections and admin posts never count as unread.
                if (userId == this@CacheWriteActions.userId &&
                    (feedTypeEnum == FeedType.Reflection || feedTypeEnum == FeedType.AdminPostGeneral)
                ) {
                    read = true
                }
            }
            save(model)
            feed.comments.orEmpty().let { comments ->
                if (comments.isEmpty()) {
                    // An empty comment list alone does not mean the feed has no comments; stored
                    // comments are removed only when the server also reports a comment count of
                    // zero.
                    if (feed.commentCount == 0) {
                        deleteFeedComments(this, feed.feedId)
                    }
                } else {
                    comments.forEach {
                        // The parent feedId is written onto each comment before mapping, so the
                        // stored comment is keyed to this feed even if the payload omitted it.
                        it.feedId = feed.feedId
                        upsertComment(this, it.mapToCommentModel())
                    }
                }
            }
        }
    }

    fun getEpisodeUpdateSyncInfos(): List<SyncInfoEntity> =
        querySyncInfos(SyncDataType.Episode, SyncType.EpisodeUpdate)

    fun findSubscribedChannel(channelId: Long): SubscribedChannelEntity? =
        database.queryWhere(SubscribedChannelModel::class, Criteria.Eq("channelId", channelId))
            .first()
            .value
            ?.let(mapper::mapperSubscribedChannelEntity)

    fun findDevotionalEpisode(episodeId: Long): DevotionalEpisodeEntity? =
        database.queryWhere(DevotionalEpisodeModel::class, Criteria.Eq("episodeId", episodeId))
            .first()
            .value
            ?.let { toEpisodeEntity(it) }

    fun getSubscribedChannelSyncKey(): Long =
        queryMaxLong(SubscribedChannelModel::class, "syncKey")

    fun saveFeeds(list: List<Feed>) {
        // The block receives both this class and the transaction store, since the helper needs
        // members of each.
        runTx { saveMyShareFeeds(list, this@CacheWriteActions, this) }
    }

    fun countFavouriteEpisodes(): Long =
        database.queryWhere(DevotionalEpisodeModel::class, Criteria.And(
            Criteria.Eq("favouriteStatus", DataStatus.Valid.value),
            Criteria.Eq("status", DataStatus.Valid.value),
        )).count().value

    fun getEpisodeBasicInfoChannels(): List<SubscribedChannelEntity> =
        getSubscribedChannelsPendingSync(
            syncDataType = SyncDataType.Episode,
            syncType = SyncType.EpisodeBasicInfo,
            syncStatus = SyncStatus.Finished,
            channelStatus = SubscribeStatus.Subscribed,
        )

    fun getFavouriteEpisodes(page: Long): List<DevotionalEpisodeEntity> {
        val query = database.queryWhere(
            DevotionalEpisodeModel::class,
            Criteria.And(
                Criteria.Eq("favouriteStatus", DataStatus.Valid.value),
                Criteria.Eq("status", DataStatus.Valid.value),
            ),
        )
        // Counting happens before sorting; the range is applied to the sorted list, so page
        // boundaries follow favouriteTime newest first.
        val range = PageCalculator.calculate(page, query.count().value) ?: return emptyList()
        return query.orderBy("favouriteTime" to SortOrder.DESCENDING)
            .list()
            .subList(range.start, range.end)
            .map { toEpisodeEntity(it) }
    }

    // Subscribed channels whose sync of the given kind has not reached the given status.
    fun getSubscribedChannelsPendingSync(
        syncDataType: SyncDataType,
        syncType: SyncType,
        syncStatus: SyncStatus,
        channelStatus: SubscribeStatus,
    ): List<SubscribedChannelEntity> {
        val channelIds = database.queryWhere(SyncInfoModel::class, Criteria.And(
            Criteria.Eq("syncDataType", syncDataType.value),
            Criteria.Eq("syncType", syncType.value),
            Criteria.Eq("status", syncStatus.value),
        )).list().filterNotNull().map { it.dataId }

        return database.queryWhere(SubscribedChannelModel::class, Criteria.And(
            Criteria.Eq("status", SubscribeStatus.Subscribed.value),
            Criteria.Eq("channelStatus", channelStatus.value),
        ).apply {
            // With no matching sync records the NotIn filter is left out and every subscribed
            // channel with the given channel status comes back.
            if (channelIds.isNotEmpty()) add(Criteria.NotIn("channelId", channelIds))
        }).list().map(mapper::mapperSubscribedChannelEntity)
    }

    fun saveUserActivities(list: List<UserActivityEntity>) {
        runTx { replaceUserActivities(list, this) }
    }

    fun <T> runTx(block: UserDataStore.() -> T): T {
        // Transactions cannot nest: calling runTx from inside a block (directly or through a
        // helper that also calls runTx) fails this check rather than joining the outer
        // transaction.
        check(cleaner.currentTransaction() == null) { "Nested UserData transaction is not supported" }
        return lazyDatabase.runInTransaction { database.block() }
    }

    fun getOutOfSyncEpisodeFavourites(): List<OutOfSyncEpisodeFavouriteInfo> =
        database.queryWhere(
            DevotionalEpisodeModel::class,
            Criteria.And(
                Criteria.Gt("favouriteTime", 0),
                Criteria.Eq("favouriteSyncKey", 0),
            ),
        ).sortBy("favouriteTime").list().map { model ->
            OutOfSyncEpisodeFavouriteInfo(
                model.episodeId,
                model.favouriteStatus,
                model.favouriteTime,
            )
        }

    fun getEpisodeContentChannels(): List<SubscribedChannelEntity> =
        getSubscribedChannelsPendingSync(
            syncDataType = SyncDataType.Episode,
            syncType = SyncType.EpisodeContent,
            syncStatus = SyncStatus.Finished,
            channelStatus = SubscribeStatus.Subscribed,
        )

    fun getFeedCommentEditHistorySyncInfo(feedId: String): SyncInfoEntity? =
        getFinishedSyncInfo(SyncDataType.FeedCommentEditHistory, feedId)

    fun findChannelStatus(channelId: Long, dayId: String): SubscribedChannelStatusEntity? =
        database.queryWhere(
            SubscribedChannelStatusModel::class,
            Criteria.And(
                Criteria.Eq("channelId", channelId),
                Criteria.Eq("dayId", dayId),
            ),
        ).first().value?.let(mapper::mapperSubscribedChannelStatusEntity)

    fun saveGroups(groups: List<Group>) {
        // Groups with an empty groupId are dropped, and copies are stored so later changes to the
        // caller's objects do not reach the cache; for two groups sharing an id, the last one
        // wins.
        val snapshot = groups
            .filter { it.groupId.isNotEmpty() }
            .associate { it.groupId to it.copyWith() }
        // The cache is cleared and refilled under the lock so readers never see a half-replaced
        // map; building the snapshot first keeps the locked section short.
        cacheStore.withLock {
            groupCache.clear()
            groupCache.putAll(snapshot)
        }
    }

    fun getFeedsByGroup(
        groupId: String,
        userId: String?,
        createTimeFrom: Long?,
    ): List<Feed> {
        val criteria = buildFeedCriteria(
            groupId = groupId,
            activityId = null,
            sessionId = null,
            userId = userId,
            feedStatusList = null,
            userWriteTotalStrangerInvisibleFeed = true,
            allUserInvisibleFeedAndGroupRangeStrange = true,
            isShareGroup = false,
            getFeedByFeedIdAndUserId = false,
        )
        // The lower bound is inclusive, so a feed created exactly at createTimeFrom is included.
        createTimeFrom?.let { criteria.add(Criteria.Ge("createTime", it)) }
        return database.queryWhere(FeedModel::class, criteria).list()
            .filterNotNull()
            .map { it.mapToFeedEntity() }
    }

    fun findSyncInfoById(type: SyncDataType, objectId: String): SyncInfoModel? =
        findByProperty(SyncInfoModel::class, "id", getHistoryKey(type, objectId))

    fun updateShareGroups() {
        // The time is taken once, before the transaction, so every row the block touches gets the
        // same timestamp.
        val now = Clock.nowMillis()
        runTx { pauseDownloads(now, this) }
    }

    fun mapToShareGroupModel(
        store: UserDataStore,
        entity: MyShareGroupEntity,
    ): MyShareGroupModel = MyShareGroupModel().apply {
        feedId = entity.feedId
        syncKey = entity.syncKey
        groupId = entity.groupId
        groupName = entity.groupName
        groupAvatarPath = entity.groupAvatarPath
        groupStatus = entity.groupStatus
        feedStatus = entity.feedStatus
        likeCount = entity.likeCount
        commentCount = entity.commentCount
        createTime = entity.createTime
        lastUpdateTime = entity.lastUpdateTime
        // Fresh lists are assigned before filling, so the new model never shares comment or like
        // lists with another object.
        comments = ArrayList()
        entity.comments.orEmpty().forEach { comments.add(store.toCommentModel(it)) }
        likes = ArrayList()
        entity.likes.orEmpty().forEach { likes.add(it.mapToFeedLikeModel()) }
    }

    /**
     * Ids are queried in chunks of 500 to keep each In clause bounded; 1,200 ids make three
     * queries of 500, 500 and 200, whose results are concatenated.
     */
    fun getFeedsByIds(groupId: String, feedIds: Set<String>): List<Feed> =
        feedIds.chunked(500).flatMap { chunk ->
            val criteria = buildFeedCriteria(
                groupId = groupId,
                activityId = null,
                sessionId = null,
                userId = null,
                feedStatusList = null,
                userWriteTotalStrangerInvisibleFeed = true,
                allUserInvisibleFeedAndGroupRangeStrange = true,
                isShareGroup = false,
                getFeedByFeedIdAndUserId = false,
            ).apply { add(Criteria.In("feedId", chunk)) }
            database.queryWhere(FeedModel::class, criteria).list()
                .filterNotNull()
                .map { it.mapToFeedEntity() }
        }

    fun findSyncInfo(
        syncDataType: SyncDataType,
        dataId: Long,
        syncType: SyncType,
    ): SyncInfoEntity? = database.queryWhere(SyncInfoModel::class, Criteria.And(
        Criteria.Eq("syncDataType", syncDataType.value),
        Criteria.Eq("dataId", dataId),
        Criteria.Eq("syncType", syncType.value),
    )).first().value?.let(mapper::mapperSyncInfoEntity)

    fun deleteEpisodes(episodeIds: List<Long>) {
        runTx { markInvalid(episodeIds, this) }
    }

    fun getGroupIdsByShareBatch(shareBatchId: String): List<String> {
        // An empty batch id returns nothing instead of matching every feed stored with an empty
        // shareBatchId.
        if (shareBatchId.isEmpty()) return emptyList()
        return database.queryWhere(
            FeedModel::class,
            Criteria.Eq("shareBatchId", shareBatchId),
        ).list().filterNotNull().map(FeedModel::groupId).filter { it.isNotEmpty() }.distinct()
    }
}
