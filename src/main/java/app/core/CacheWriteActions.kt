/*
 * Keeps one user's local cache database and reads and writes it for channels, episodes, downloads,
 * feeds, comments, groups, members, activities, messages, links and sync records. The instance
 * opens a driver at a per-user path, and read methods query `database` directly and map models to
 * entities through `mapper`. Write methods open a transaction through runInTransaction, runTx or
 * writeTransaction and hand the store to a write helper, often one of the private top-level
 * functions at the end. Sync progress lives in SyncInfoModel rows, matched either by type, dataId
 * and syncType or by a "history-v1" string id, and readers turn those rows and syncKey aggregates
 * into resume points. Groups are also held in an in-memory map that a lock guards.
 */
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
import com.beltelix.app.wedevotebible.constants.SyncDataType
import com.beltelix.app.wedevotebible.model.CommentModel
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeModel
import com.beltelix.app.wedevotebible.model.DownloadInfoEntity
import com.beltelix.app.wedevotebible.model.FeedModel
import com.beltelix.app.wedevotebible.model.GeneralStatus
import com.beltelix.app.wedevotebible.model.GroupActionType
import com.beltelix.app.wedevotebible.model.GroupAnnouncementModel
import com.beltelix.app.wedevotebible.model.GroupMessageStatus
import com.beltelix.app.wedevotebible.model.LinkType
import com.beltelix.app.wedevotebible.model.SubscribedChannelEntity
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusEntity
import com.beltelix.app.wedevotebible.model.SyncInfoEntity
import com.beltelix.app.wedevotebible.model.SyncInfoModel
import com.beltelix.app.wedevotebible.model.UniversalLinkModel
import com.beltelix.app.wedevotebible.network.model.ResponseVideoSubtitles
import com.beltelix.app.wedevotebible.model.Comment
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalDownloadedAlbumEntity
import com.beltelix.app.wedevotebible.model.DownloadedChannelInfoEntity
import com.beltelix.app.wedevotebible.model.EpisodeContentSyncInfo
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupComplexInfo
import com.beltelix.app.wedevotebible.model.MyShareFeedEntity
import com.beltelix.app.wedevotebible.model.mapToCommentEntity
import com.beltelix.app.wedevotebible.model.mapToFeedEntity
import com.beltelix.app.wedevotebible.constants.SyncStatus
import com.beltelix.app.wedevotebible.constants.SyncType
import com.beltelix.app.wedevotebible.model.FeedContent
import com.beltelix.app.wedevotebible.model.MyShareGroupEntity
import com.beltelix.app.wedevotebible.model.MyShareGroupModel
import com.beltelix.app.wedevotebible.model.OutOfSyncEpisodeFavouriteInfo
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusModel
import com.beltelix.app.wedevotebible.model.mapToCommentModel
import com.beltelix.app.wedevotebible.model.mapToFeedLikeModel
import com.beltelix.app.wedevotebible.model.mapToFeedModel
import com.beltelix.app.wedevotebible.constants.SortType
import com.beltelix.app.wedevotebible.model.FeedFields
import com.beltelix.app.wedevotebible.model.GroupActivityStatus
import com.beltelix.app.wedevotebible.model.GroupActivityType
import com.beltelix.app.wedevotebible.model.PrayPracticeStatus
import com.beltelix.app.wedevotebible.model.mapToGroupActivity
import kotlin.reflect.KClass
import com.beltelix.app.wedevotebible.model.AlbumDownloadInfoEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoEntity
import com.beltelix.app.wedevotebible.model.EpisodeDownloadInfoEntity
import com.beltelix.app.wedevotebible.model.GroupAnnouncement
import com.beltelix.app.wedevotebible.model.GroupFeedHistoryCursor
import com.beltelix.app.wedevotebible.model.GroupMemberStatus
import com.beltelix.app.wedevotebible.model.GroupRoleType
import com.beltelix.app.wedevotebible.model.SaveResult
import com.beltelix.app.wedevotebible.model.UserActivityType
import com.beltelix.app.wedevotebible.model.mapToGroupAnnouncement
import com.beltelix.app.wedevotebible.model.mapToGroupEntity
import com.beltelix.app.wedevotebible.model.mapToUserActivityEntity
import com.beltelix.app.wedevotebible.constants.VideoDimension
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoSubtitleEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoSubtitleModel
import com.beltelix.app.wedevotebible.model.MediaFileCountSizeInfo
import com.beltelix.app.wedevotebible.model.mapToGroupAnnouncementModel
import com.beltelix.app.wedevotebible.model.mapToGroupMemberEntity
import com.beltelix.app.wedevotebible.model.mapToGroupMessageEntity

/**
 * One instance serves one user: userId picks the database path in the driver setup below and is
 * also the id that member, role, join-time and feed queries match as the current user.
 */
class CacheWriteActions(
    private val sdkConfig: SdkConfig,
    private val userId: String,
    private val entityMapper: EntityMapper,
    private val userManagerRepositoryProvider: () -> UserAccountStore,
) {
    // Hands out the driver that is created below.
    private val lazyDriver = Executor2 { driver }
    /**
     * The driver is built from sdkConfig with a path from buildUserDataPath(sdkConfig, userId),
     * the schema and the sync table names. Property initializers run top to bottom, so
     * transactionPreferences and database, declared after this line, receive the created driver.
     */
    private val driver: DatabaseDriver = DriverFactory(sdkConfig).createDriver(
        buildUserDataPath(sdkConfig, userId),
        DatabaseFactory.schema(),
        getSyncTableNames(),
        null,
        false,
        false,
    )
    /**
     * runInTransaction uses this transaction runner. It shares the driver with `database`, so a
     * block's writes and the plain reads elsewhere reach the same store.
     */
    private val transactionPreferences: DatabaseFactory = DatabaseFactory.create(driver)
    private val database: UserDataStore = UserDataStore(driver)
    /**
     * The lock that saveGroups takes while it swaps the contents of groupCache.
     */
    private val cacheStore = SyncLock()
    /**
     * An in-memory copy of groups keyed by groupId. saveGroups clears it and refills it, and never
     * merges into it.
     */
    private val groupCache = mutableMapOf<String, Group>()

    /**
     * Runs the block with `database` as receiver inside transactionWithResult and returns the
     * block's value. Unlike runTx, it does not check for an open transaction first.
     */
    private fun <R> runInTransaction(block: UserDataStore.() -> R): R =
        transactionPreferences.transactionWithResult { block(database) }

    /**
     * Copies the current account's nickname and avatar path onto each cached GroupMemberModel
     * whose userId is this instance's user, across all groups. An empty value in the entity is
     * skipped, so it never blanks a stored value. Example: entity nickname "A" and avatar "",
     * member row nickname "B": the nickname becomes "A", the avatar is left as it was, and holder
     * becomes true. Rows with no change are not saved.
     */
    private fun updateUserProfileInMembers(
        entity: UserBasicEntity,
        holder: Ref.BooleanRef,
        writeTransaction: UserDataStore
    ) {
        // The query results are turned into a list before any row is saved inside the loop.
        writeTransaction.queryWhere(
            GroupMemberModel::class,
            Criteria.Eq("userId", userId)
        ).fetchAll().toList().forEach { model ->
            var isChange = false
            if (entity.nickname.isNotEmpty() && model.nickName != entity.nickname) {
                model.nickName = entity.nickname
                isChange = true
                holder.element = true
            }
            if (entity.avatarPath.isNotEmpty() && model.avatarPath != entity.avatarPath) {
                model.avatarPath = entity.avatarPath
                isChange = true
                holder.element = true
            }
            if (isChange) {
                writeTransaction.save(model)
            }
        }
    }


    /** 保存单个 Episode. */
    fun upsertDevotionalEpisode(episode: DevotionalEpisodeEntity, writeTransaction: UserDataStore): Unit = writeTransaction.run {
        // Passes true as saveEpisode's last argument, as saveDevotionalEpisodesSynced does.
        // saveDevotionalEpisodes passes false.
        saveEpisode(writeTransaction, episode, true)
    }

    /** 保存 Episode 列表. */
    fun saveDevotionalEpisodes(episodes: List<DevotionalEpisodeEntity>, writeTransaction: UserDataStore) = writeTransaction.run {
        episodes.forEach {
            // Each episode is saved with false as the last saveEpisode argument. This is the one
            // difference from saveDevotionalEpisodesSynced below.
            saveEpisode(writeTransaction, it, false)
        }
    }

    /** 保存下载信息. */
    fun saveDownloadInfo(downloadInfo: DownloadInfoEntity, writeTransaction: UserDataStore): Unit = writeTransaction.run {
        // Forwards to the saveDownloadInfo helper that takes the store and the mapper. The write
        // happens in the caller's transaction.
        saveDownloadInfo(writeTransaction, mapper, downloadInfo)
    }

    /** Episode 已存在时标记为有效，否则以离线内容有效的状态插入. */
    fun upsertEpisodeValid(syncEpisode: DevotionalEpisodeEntity, writeTransaction: UserDataStore): Unit = writeTransaction.run {
        // Looks up the episode by episodeId. If it is found, only its id goes to
        // saveEpisodeFavouriteStatus with Valid. If not, a copy of the incoming entity is inserted
        // with contentOfflineStatus Valid, downloadTime 0, and createTime and lastUpdateTime taken
        // from AppClock.now().
        val episode = this.queryWhere(DevotionalEpisodeModel::class, Criteria.Eq("episodeId", syncEpisode.episodeId)).first().find()
        if (episode != null) saveEpisodeFavouriteStatus(writeTransaction, listOf(syncEpisode.episodeId), DataStatus.Valid)
        else saveEpisode(
            writeTransaction, syncEpisode.copy(
                contentOfflineStatus = DataStatus.Valid.value,
                downloadTime = 0L,
                createTime = AppClock.now(),
                lastUpdateTime = AppClock.now()
            ), true
        )
    }

    /** 保存 Episode 列表. */
    fun saveDevotionalEpisodesSynced(episodes: List<DevotionalEpisodeEntity>, writeTransaction: UserDataStore) = writeTransaction.run {
        episodes.forEach {
            // Same loop as saveDevotionalEpisodes, but with true as saveEpisode's last argument.
            saveEpisode(writeTransaction, it, true)
        }
    }

    /** 更新 Episode 内容，并标记离线内容为有效. */
    fun updateEpisodeContentDirty(episodeId: Long, newContent: String?, writeTransaction: UserDataStore) = writeTransaction.run {
        // Sets the content, sets dirty to Invalid and sets contentOfflineStatus to Valid. Those
        // are exactly the two extra conditions getEpisodeSyncInfos uses for lastDownloadSyncKey,
        // so after this call the episode counts toward that aggregate. If the id is unknown, the
        // block yields null and nothing is written.
        val e = this.queryWhere(DevotionalEpisodeModel::class, Criteria.Eq("episodeId", episodeId)).first().find()
        if (e != null) {
            e.content = newContent
            e.dirty = DataStatus.Invalid.value
            e.contentOfflineStatus = DataStatus.Valid.value
            this.save(e)
        } else {
            null
        }
    }

    /** 更新 Episode 内容. */
    fun updateEpisodeContent(episodeId: Long, newContent: String?, writeTransaction: UserDataStore) = writeTransaction.run {
        // Changes only the content. The dirty and contentOfflineStatus flags stay as stored, so
        // this episode's standing in getEpisodeSyncInfos' download aggregate does not change. An
        // unknown id yields null and writes nothing.
        val e = this.queryWhere(DevotionalEpisodeModel::class, Criteria.Eq("episodeId", episodeId)).first().find()
        if (e != null) {
            e.content = newContent
            this.save(e)
        } else {
            null
        }
    }

    /** 保存订阅频道的状态. */
    fun saveSubscribedChannelStatus(userChannel: SubscribedChannelStatusEntity, writeTransaction: UserDataStore): Unit = writeTransaction.run {
        // Forwards to the saveSubscribedChannelStatus helper that takes the store and the mapper.
        // The public one-argument overload further down opens the transaction and calls this
        // method.
        saveSubscribedChannelStatus(writeTransaction, mapper, userChannel)
    }

    /** 保存订阅频道列表. */
    fun saveSubscribedChannels(subscribedChannels: List<SubscribedChannelEntity>, writeTransaction: UserDataStore) = writeTransaction.run {
        subscribedChannels.forEach {
            // Saves each channel separately through saveSubscribedChannel with the mapper. An
            // empty list writes nothing.
            saveSubscribedChannel(writeTransaction, mapper, it)
        }
    }

    /** 保存 Feed 评论，完成时记录同步信息. */
    fun saveFeedComments(
        comments: List<CommentModel>, done: Boolean, groupId: String, lastSyncKey: Long, writeTransaction: UserDataStore
    ) = writeTransaction.run {
        // Comments are upserted before any sync record is written, and both happen inside the
        // caller's transaction.
        comments.forEach {
            upsertComment(it)
        }
        // The finished record is written only when done is true. For a partial batch, any existing
        // record under this key is left unchanged.
        if (done) {
            // The record id is getHistoryKey(FeedCommentEditHistory, groupId).
            // getFeedCommentEditHistorySyncInfo reads the same key and returns it only while its
            // status is Finished.
            saveFinishedSyncInfo(SyncDataType.FeedCommentEditHistory, groupId, lastSyncKey)
        }
    }

    /** 忽略掉 Group 活动. */
    fun ignoreGroupActivity(
        groupId: String, activityId: String, activityType: String, writeTransaction: UserDataStore
    ) = writeTransaction.run {
        // Matches on groupId, activityId and activityType together and takes the first hit.
        // replaceGroupActivities does not overwrite this flag on existing rows, so an ignored
        // activity stays ignored across later syncs. queryActiveGroupActivities filters those rows
        // out.
        val activity = this.queryWhere(
            GroupActivityModel::class,
            Criteria.And(
                Criteria.Eq("groupId", groupId), Criteria.Eq("activityId", activityId), Criteria.Eq("activityType", activityType)
            )
        ).findAll().firstOrNull()
        if (activity != null) activity.ignore = true
        // When no activity matches, the block yields null and nothing is saved.
        if (activity != null) {
            this.save(activity)
        } else {
            null
        }
    }

    /** 更新群内的 Announcement 讨论列表. */
    fun saveGroupAnnouncements(
        announcements: List<GroupAnnouncementModel>, done: Boolean, groupId: String, lastSyncKey: Long, writeTransaction: UserDataStore
    ) = writeTransaction.run {
        // Announcements are saved exactly as given, before the sync record is written.
        announcements.forEach {
            this.save(it)
        }
        // As with feed comments, the GroupAnnouncementHistory record is written as finished only
        // on the last batch.
        if (done) {
            saveFinishedSyncInfo(SyncDataType.GroupAnnouncementHistory, groupId, lastSyncKey)
        }
    }

    /** 更新群内的 Feed 讨论列表. */
    fun saveGroupFeeds(
        groupId: String, feeds: List<Feed>, lastSyncKey: Long, dataId: Long, done: Boolean, writeTransaction: UserDataStore
    ): Unit = writeTransaction.run {
        // If the group has no GroupFeedStream record yet, one is seeded from sumBy over the
        // syncKey of the group's cached feeds, marked complete with dataId 0. The seed is taken
        // before upsertFeeds, so it reflects only the feeds that were cached before this batch.
        if (findSyncInfoById(SyncDataType.GroupFeedStream, groupId) == null) {
            val currentNext = this.sumBy(FeedModel::class, Criteria.Eq("groupId", groupId), "syncKey")
            saveSyncInfo(
                SyncDataType.GroupFeedStream, groupId, currentNext, 0L, true
            )
        }
        // History batches pass markRead true, so feeds newly inserted from history start out read.
        // Feeds already cached keep their read flag.
        upsertFeeds(feeds, true)
        // Records how far the history pull has reached. dataId and done come back from
        // getFeedHistoryCursor as historyCursor and isFinished.
        saveSyncInfo(SyncDataType.GroupFeedHistory, groupId, lastSyncKey, dataId, done)
    }

    /** 更新群内的 Feed 分页列表. */
    fun saveGroupFeedPage(
        groupId: String, feeds: List<Feed>, syncKey: Long, writeTransaction: UserDataStore
    ): Unit = writeTransaction.run {
        // Page syncs pass markRead false, so new feeds stay unread unless upsertFeeds' own rule
        // for the user's reflections and admin posts applies.
        upsertFeeds(feeds, false)
        // Moves the stream record to syncKey and marks it complete. getFeedSyncKey returns this
        // value ahead of any fallback.
        saveSyncInfo(
            SyncDataType.GroupFeedStream, groupId, syncKey, 0L, true
        )
    }

    /** 更新或插入 UniversalLink. */
    fun upsertUniversalLink(linkType: LinkType, dataKey: String, expiredTime: Long, linkUrl: String?, writeTransaction: UserDataStore) {
        // A link is identified by linkType value plus dataKey. An existing row gets a new expiry
        // and URL; otherwise a new row is created with all four fields.
        val exists = writeTransaction.queryWhere(UniversalLinkModel::class, Criteria.And(Criteria.Eq("linkType", linkType.value), Criteria.Eq("dataKey", dataKey))).first().find()
        if (exists != null) {
            exists.expiredTime = expiredTime
            exists.linkUrl = linkUrl
            writeTransaction.save(exists)
        } else {
            val uf = UniversalLinkModel()
            uf.dataKey = dataKey
            uf.linkType = linkType.value
            uf.linkUrl = linkUrl
            uf.expiredTime = expiredTime
            writeTransaction.save(uf)
        }
    }

    /** 查找未过期的链接地址，已过期的记录会被删除. */
    fun findLinkUrl(linkType: LinkType, dataKey: String, videoPos: ValueHolder<String?>, writeTransaction: UserDataStore) {
        // The result is passed back through the videoPos holder rather than returned, because the
        // same call may delete a row.
        val userFav = writeTransaction.queryWhere(UniversalLinkModel::class, Criteria.And(Criteria.Eq("linkType", linkType.value), Criteria.Eq("dataKey", dataKey))).first().find()
        if (userFav == null) return
        // An expiredTime of 0 or less never expires. A positive value earlier than
        // AppClock.currentTime() deletes the row and leaves the holder unchanged. Example:
        // expiredTime 1000 with current time 2000 deletes the row and the holder keeps null;
        // expiredTime 0 hands back linkUrl.
        if (userFav.expiredTime > 0L && userFav.expiredTime < AppClock.currentTime()) {
            writeTransaction.delete(userFav)
        } else {
            videoPos.value = userFav.linkUrl
        }
    }

    /** 更新或插入同步信息. */
    fun upsertSyncInfo(model: SyncInfoEntity, cacheWriteActions: CacheWriteActions, createTime: Long, writeTransaction: UserDataStore) = writeTransaction.run {
        // A row is matched on syncDataType, dataId and syncType. apply returns the row it was
        // given, so the branch after the elvis runs only when no row matched.
        this.queryWhere(
            SyncInfoModel::class,
            Criteria.And(
                Criteria.Eq("syncDataType", model.syncDataType),
                Criteria.Eq("dataId", model.dataId),
                Criteria.Eq("syncType", model.syncType),
            )
        ).first().find()?.apply {
            // An update keeps the row's original createTime and moves only lastSyncKey, status and
            // lastUpdateTime.
            lastSyncKey = model.lastSyncKey
            status = model.status
            lastUpdateTime = createTime
            writeTransaction.save(this)
        } ?: cacheWriteActions.mapper.mapperSyncInfoModel(model).let {
            it.createTime = createTime
            it.lastUpdateTime = createTime
            writeTransaction.save(it)
        }
    }

    /** 标记符合条件的 Feed 为已读. */
    fun markFeedsRead(groupId: String?, feedIds: List<String>?, markAll: Boolean, writeTransaction: UserDataStore) {
        // Starts from feeds that are Normal and unread. A null or empty groupId or feedIds adds no
        // filter, so with neither given and markAll false, every Normal unread feed is marked
        // read.
        val criteria = Criteria.And(
            Criteria.Eq("feedStatus", GeneralStatus.Normal.value), Criteria.Eq("isRead", false)
        )
        groupId?.let { if (it.isNotEmpty()) criteria.add(Criteria.Eq("groupId", it)) }
        feedIds?.let { if (it.isNotEmpty()) criteria.add(Criteria.In("feedId", it)) }
        // markAll also limits the pass to feeds whose orderTime is already in the past. orderTime
        // is compared in seconds, which is why the milliseconds are divided by 1000. Example:
        // 1,700,000,123,456 ms becomes 1,700,000,123.
        if (markAll) {
            val orderTime = (AppClock.currentTimeMillis() / 1000L)
            criteria.add(Criteria.Lt("orderTime", orderTime))
        }
        writeTransaction.queryWhere(FeedModel::class, criteria).findAll().toList().forEach {
            it.isRead = true
            writeTransaction.save(it)
        }
    }

    /** 标记符合条件的 GroupMessage 为已读. */
    fun markGroupMessagesRead(
        moreCriteria: Criteria?, groupId: String?, actionTypes: List<GroupActionType>?, excludeActionTypes: List<GroupActionType>?, writeTransaction: UserDataStore
    ) = writeTransaction.run {
        // Starts from Normal unread messages. moreCriteria is added as given, and each list filter
        // is added only when its list is non-empty. Include and exclude lists can both apply at
        // once.
        val criteria = Criteria.And(Criteria.Eq("status", GroupMessageStatus.Normal.value), Criteria.Eq("isRead", false))
        moreCriteria?.let { criteria.add(moreCriteria) }
        groupId?.let { if (it.isNotEmpty()) criteria.add(Criteria.Eq("groupId", it)) }
        actionTypes?.let { if (it.isNotEmpty()) criteria.add(Criteria.In("actionType", it.map { it.value })) }
        excludeActionTypes?.let { if (it.isNotEmpty()) criteria.add(Criteria.NotIn("actionType", it.map { it.value })) }
        this.queryWhere(GroupMessageModel::class, criteria).findAll().toList().forEach {
            it.isRead = true
            this.save(it)
        }
    }

    /** 保存视频字幕. */
    fun saveVideoSubtitles(list: List<ResponseVideoSubtitles>, writeTransaction: UserDataStore) = writeTransaction.run {
        list.forEach {
            // Each subtitle response is written through the saveVideoSubtitles helper that takes
            // the store.
            saveVideoSubtitles(writeTransaction, it)
        }
    }

    /** 移除群组及其成员、活动、Feed、评论和消息. */
    fun deleteGroups(groupIds: List<String>, writeTransaction: UserDataStore) {
        // For each id, this removes group rows, members, activities, and feeds together with each
        // feed's comments, then messages. Ids with no cached data write nothing.
        groupIds.forEach {
            writeTransaction.queryWhere(GroupModel::class, Criteria.Eq("groupId", it)).findAll().toList().forEach {
                writeTransaction.delete(it)
            }
            writeTransaction.queryWhere(GroupMemberModel::class, Criteria.Eq("groupId", it)).findAll().toList().forEach {
                writeTransaction.delete(it)
            }
            writeTransaction.queryWhere(GroupActivityModel::class, Criteria.Eq("groupId", it)).findAll().toList().forEach {
                writeTransaction.delete(it)
            }
            // feedId is read into a local before the feed row is deleted, and the comment query
            // uses that local.
            writeTransaction.queryWhere(FeedModel::class, Criteria.Eq("groupId", it)).findAll().toList().forEach { feed ->
                val feedId = feed.feedId
                writeTransaction.delete(feed)
                writeTransaction.queryWhere(CommentModel::class, Criteria.Eq("feedId", feedId)).findAll().toList().forEach {
                    writeTransaction.delete(it)
                }
            }
            // Messages whose actionType is Remove or Delete are kept when their group is removed.
            // Every other message of the group is deleted.
            val criteria = Criteria.And(
                Criteria.Eq("groupId", it), Criteria.Ne("actionType", GroupActionType.Remove.value), Criteria.Ne("actionType", GroupActionType.Delete.value)
            )
            writeTransaction.queryWhere(GroupMessageModel::class, criteria).findAll().toList().forEach {
                writeTransaction.delete(it)
            }
        }
    }

    /** 更新群成员完整同步的时间. */
    fun updateMemberFullySyncTime(groupId: String, writeTransaction: UserDataStore) {
        // Stamps AppClock.now() as the member full-sync time. getMemberSyncKey measures its
        // interval from this value. An unknown group id returns without writing.
        val group = writeTransaction.findByField(GroupModel::class, "groupId", groupId) as GroupModel?
        if (group == null) return
        group.memberFullySyncTime = AppClock.now()
        writeTransaction.save(group)
    }


// Manages cached group, channel, feed and download data inside write transactions.

    fun copyShareFeed(
        transaction: WriteTransaction,
        model: MyShareFeedModel,
        entity: MyShareFeedEntity,
    ) {
        // Copies every field of the merged entity onto the model, then rebuilds groups from
        // scratch. Clearing the list first means group entries absent from the entity are dropped,
        // not kept. The model is saved at the end, so the caller does not need to save it again.
        model.apply {
            feedId = entity.feedId
            shareFeedStatus = entity.shareFeedStatus
            feedType = entity.feedType
            feedContent = entity.feedContent
            groupCount = entity.groupCount
            extraInfo = entity.extraInfo
            shareEntry = entity.shareEntry
            targetType = entity.targetType
            targetId = entity.targetId
            totalLikeCount = entity.totalLikeCount
            totalCommentCount = entity.totalCommentCount
            shareCreateTime = entity.shareCreateTime
            shareLastUpdateTime = entity.shareLastUpdateTime
            shareSyncKey = entity.shareSyncKey
            groups.clear()
            entity.groups?.forEach { groups.add(transaction.mapToShareGroupModel(it)) }
        }
        transaction.save(model)
    }

    /**
     * Loads succeeded downloads of the channel ordered by albumDisplayOrder and groups them by
     * albumId. Each album's name comes from its first row, its count from the row count, and its
     * size from the summed downloadSize. The final sort by AlbumOrderComparator replaces the query
     * order, so albumDisplayOrder only decides which row supplies the name.
     */
    fun getDownloadedAlbums(channelId: Long): List<DevotionalDownloadedAlbumEntity> {
        return database.queryWhere<DownloadInfoModel>(
            Criteria.And(
                Criteria.Eq("channelId", channelId),
                Criteria.Eq("downloadStatus", DownloadStatus.Succeed.value)
            )
        )
            .orderBy("albumDisplayOrder", SortOrder.ASCENDING)
            .fetch()
            .groupBy { it.albumId }
            .map { (albumId, list) ->
                DevotionalDownloadedAlbumEntity(
                    albumId = albumId,
                    albumName = list.first().albumName,
                    episodeCount = list.size,
                    downloadedSize = list.sumOf { it.downloadSize }
                )
            }
            .sortedWith(AlbumOrderComparator())
    }

    /**
     * Groups succeeded downloads by channelId and reports the row count and the summed fileSize.
     * Albums above sum downloadSize instead. A channel with no succeeded rows does not appear.
     */
    fun getDownloadedChannels(): List<DownloadedChannelInfoEntity> {
        return database.queryWhere<DownloadInfoModel>(
            Criteria.Eq("downloadStatus", DownloadStatus.Succeed.value)
        )
            .fetch()
            .groupBy { it.channelId }
            .map { (_, list) ->
                DownloadedChannelInfoEntity(
                    list.first().channelId,
                    list.size,
                    list.sumOf { it.fileSize }
                )
            }
    }

    /**
     * A comment is identified by feedId together with commentId. The method returns null when
     * there is no such row.
     */
    fun getComment(feedId: String, commentId: String): Comment? {
        val model = database.queryWhere<CommentModel>(
            Criteria.And(Criteria.Eq("feedId", feedId), Criteria.Eq("commentId", commentId))
        ).first().getOrNull()
        return model?.mapToCommentEntity()
    }

    /**
     * Groups whose info is null are dropped. existingGroupIds holds the incoming ids, and
     * replaceGroups uses it to tell which cached groups are stale.
     */
    fun saveGroupsWithActivities(groupInfoList: List<GroupComplexInfo>) {
        val groupList = groupInfoList.mapNotNull { it.info }
        val existingGroupIds = groupList.map { it.groupId }.toHashSet()
        val memberSyncStatus = mutableMapOf<String, Long>()
        val groupMemberList = mutableListOf<String>()

        // 调用核心替换逻辑
        runInTransaction {
            replaceGroups(groupList, groupMemberList, memberSyncStatus, existingGroupIds, this)
        }

        // Save the group
        saveGroups(
            groupList.map {
                // Groups not cached before get 0 from the map, which makes getMemberSyncKey report
                // 0 until their members are fully synced.
                it.copy().apply {
                    memberFullySyncTime = memberSyncStatus[it.groupId] ?: 0L
                    order = it.order
                    groupAvatarUrl = imageUrlResolver.resolve(groupAvatarPath)
                }
            }
        )

        // Each group's activities are written in a separate transaction after the groups. A group
        // with null activities is passed an empty list.
        for (groupInfo in groupInfoList) {
            groupInfo.info?.groupId?.let { groupId ->
                saveGroupActivities(groupId, groupInfo.activities.orEmpty())
            }
        }
    }

    fun getFeed(feedId: String, isLoadComments: Boolean): Feed? {
        // Returns null when there is no feed with this id. Comments are attached only when
        // requested and when the feed's type is in FeedType.getAll(). buildStructuredComments runs
        // after the list is assigned.
        val feedModel = database.findByField<FeedModel>("feedId", feedId) ?: return null
        val feed = feedModel.mapToFeedEntity()
        if (isLoadComments && FeedType.getAll().contains(feed.feedTypeEnum)) {
            feed.comments = getCommentsByFeedId(feedId)
            feed.buildStructuredComments()
        }

        return feed
    }

    fun saveChannelStatuses(channelList: List<DevotionalChannelEntity>) {
        // If a channel id appears twice, associate keeps the last status. updateSubscribedStatus
        // changes only rows that are currently Subscribed.
        val channelStatusMap = channelList.associate { it.channelId to it.status }
        runInTransaction { updateSubscribedStatus(channelStatusMap, this) }
    }

    fun getEpisodeSyncInfos(): List<EpisodeContentSyncInfo> {
        // With no subscribed valid channels, takeIf yields null and the result is an empty list.
        // Otherwise each channel gets two episodeSyncKey aggregates, and each becomes 0 when the
        // aggregate is absent.
        return getSubscribedChannels().map { it.channelId }.takeIf { it.isNotEmpty() }?.map {
            EpisodeContentSyncInfo(
                channelId = it,
                lastSyncKey = database.queryWhere<DevotionalEpisodeModel>(
                    Criteria.And(
                        Criteria.Eq(
                            "channelId",
                            it
                        ),
                        Criteria.Eq(
                            "status",
                            DataStatus.Valid.value
                        ),
                    )
                ).aggregate<Long>("episodeSyncKey").getOrNull()
                    ?: 0L,
                lastDownloadSyncKey = database.queryWhere<DevotionalEpisodeModel>(
                    Criteria.And(
                        Criteria.Eq("channelId", it),
                        Criteria.Eq(
                            "contentOfflineStatus",
                            DataStatus.Valid.value
                        ),
                        Criteria.Eq(
                            "dirty",
                            DataStatus.Invalid.value
                        ),
                        Criteria.Eq(
                            "status",
                            DataStatus.Valid.value
                        ),
                    )
                ).aggregate<Long>("episodeSyncKey")
                    .getOrNull() ?: 0L,
            )
        } ?: emptyList()
    }

    fun saveGroupMembers(groupId: String, list: List<GroupMember>, isFullySync: Boolean) {
        // The instance is passed along because replaceGroupMembers reads join times and clears
        // group data through members of this class.
        val cache = this
        runInTransaction {
            replaceGroupMembers(cache, groupId, isFullySync, list, this)
        }
    }

    fun getDownloadInfo(episodeId: Long): DownloadInfoEntity? {
        // Returns the first download row for the episode, mapped, or null when there is none.
        return database.queryWhere<DownloadInfoModel>(Criteria.Eq("episodeId", episodeId))
            .first().getOrNull()
            ?.let { mapper.mapperDownloadInfoEntity(it) }
    }

    private class AlbumOrderComparator : Comparator<DevotionalDownloadedAlbumEntity> {
        override fun compare(
            album1: DevotionalDownloadedAlbumEntity, album2: DevotionalDownloadedAlbumEntity
        ): Int {
            // Names that start with a letter sort first, because false orders before true. Ties
            // are broken by the lowercased name and then by the exact name. Example: "Banana",
            // "apple", "1st", "" sort as apple, Banana, "", 1st; the empty and digit names share
            // the true key and fall back to comparing the lowercased names.
            return compareValuesBy(
                album1, album2,
                { it.albumName.firstOrNull()?.isLetter() != true },
                { it.albumName.lowercase() },
                { it.albumName }
            )
        }
    }

    companion object {

        /**
         * Save the group activity data to the cache.
         */
        fun replaceGroupActivities(
            groupId: String,
            activityList: List<GroupActivity>,
            transaction: WriteTransaction,
        ) {
            // All cached activities of the group are loaded once. They feed both the map of ignore
            // flags and the deletion of activities that no longer arrive.
            val oldActivities = transaction.queryWhere<GroupActivityModel>(
                Criteria.Eq("groupId", groupId)
            ).fetch().toList()
            val activityIgnoredStatusMap = oldActivities.associate {
                "${it.activityId}_${it.activityType}" to it.isIgnore
            }

            // Keys have the form activityId + "_" + activityType. Example: id "a1" with type
            // "plan" gives "a1_plan". The deletion at the end builds the same format.
            val remainingIds = activityList.map { "${it.activityId}_${it.activityType}" }.toHashSet()
            activityList.forEach { activity ->
                val oldModel = transaction.queryWhere<GroupActivityModel>(
                    Criteria.And(
                        Criteria.Eq("groupId", groupId),
                        Criteria.Eq(
                            "activityId",
                            activity.activityId,
                        ),
                        Criteria.Eq(
                            "activityType",
                            activity.activityType,
                        )
                    )
                ).first().getOrNull()

                // -999 marks an unset timezone
                val timezone = when {
                    // Example: incoming -999 with a stored value of 8 keeps 8; incoming 5 gives 5;
                    // incoming -999 with no stored row stays -999.
                    activity.activityTimezone != -999 -> activity.activityTimezone
                    oldModel != null -> oldModel.activityTimezone
                    else -> -999
                }
                if (oldModel != null) {
                    // Every field except the ignore flag is overwritten from the incoming
                    // activity, so an ignore set by ignoreGroupActivity survives the update.
                    oldModel.apply {
                        activityId = activity.activityId
                        activityType = activity.activityType
                        this.groupId = activity.groupId
                        activityName = activity.activityName
                        activityAvatarPath = activity.activityAvatarPath.orEmpty()
                        activitySquareAvatarPath = activity.activitySquareAvatarPath.orEmpty()
                        activityUserCount = activity.activityUserCount
                        activityJoined = activity.activityJoined
                        // Photos are stored as one comma-joined string with each entry wrapped in
                        // backticks. Example: ["p1","p2"] becomes "`p1`,`p2`", and null becomes
                        // "".
                        activityUserPhotos =
                            activity.activityUserPhotos.orEmpty().joinToString(",") { "`$it`" }
                        activityInfoExtra = activity.activityInfoExtra.orEmpty()
                        order = activity.order
                        activityCompletedCount = activity.activityCompletedCount
                        activityStatus = activity.activityStatus
                        activityEndTime = activity.activityEndTime
                        activitySessionCount = activity.activitySessionCount
                        activityStartTime = activity.activityStartTime
                        activityUnFinishedSessionCount = activity.activityUnFinishedSessionCount
                        pinned = activity.isPinned
                        activitySubType = activity.activitySubType
                        activityIcon = activity.activityIcon
                        activityTimezone = timezone
                        activityClosedTime = activity.activityClosedTime
                        activityFrameFamilyId = activity.activityFrameFamilyId
                        activityCadence = activity.activityCadence
                    }
                    transaction.save(oldModel)
                } else {
                    val newModel = GroupActivityModel().apply {
                        activityId = activity.activityId
                        activityType = activity.activityType
                        this.groupId = activity.groupId
                        activityName = activity.activityName
                        activityAvatarPath = activity.activityAvatarPath.orEmpty()
                        activitySquareAvatarPath = activity.activitySquareAvatarPath.orEmpty()
                        activityUserCount = activity.activityUserCount
                        activityJoined = activity.activityJoined
                        activityUserPhotos =
                            activity.activityUserPhotos.orEmpty().joinToString(",") { "`$it`" }
                        activityInfoExtra = activity.activityInfoExtra.orEmpty()
                        order = activity.order
                        activityCompletedCount = activity.activityCompletedCount
                        activityStatus = activity.activityStatus
                        activityEndTime = activity.activityEndTime
                        activitySessionCount = activity.activitySessionCount
                        activityStartTime = activity.activityStartTime
                        activityUnFinishedSessionCount = activity.activityUnFinishedSessionCount
                        pinned = activity.isPinned
                        activitySubType = activity.activitySubType
                        activityIcon = activity.activityIcon
                        activityTimezone = timezone
                        activityClosedTime = activity.activityClosedTime
                        activityFrameFamilyId = activity.activityFrameFamilyId
                        activityCadence = activity.activityCadence
                        // A new row takes its ignore flag from the map of old rows when the key is
                        // present, and false otherwise.
                        isIgnore =
                            activityIgnoredStatusMap["${activity.activityId}_${activity.activityType}"]
                                ?: false
                    }
                    transaction.save(newModel)
                }
            }
            // Old rows whose key is not among the incoming ones are deleted. Rows that were just
            // updated share their key with an incoming activity and are kept. An empty
            // activityList therefore deletes every activity of the group.
            oldActivities.filter { it.activityId + "_" + it.activityType !in remainingIds }
                .forEach { transaction.delete(it) }
        }

        /**
         * Update the cached nickname and avatar of the given members.
         */
        fun updateGroupMemberProfiles(
            members: List<GroupMember>,
            transaction: WriteTransaction,
        ) {
            // Matches members by userId in every group, so one profile update reaches all of that
            // user's member rows. When the list holds the same userId twice, firstOrNull makes the
            // first entry win.
            val memberIds = members.map { it.userId }
            transaction.queryWhere<GroupMemberModel>(
                Criteria.In("userId", memberIds)
            ).fetch().toList().forEach { model ->
                val newMember = members.firstOrNull { it.userId == model.userId } ?: return@forEach

                val nickName = newMember.nickName
                val avatarPath = newMember.avatarPath
                // An empty nickname, or a null or empty avatar path, keeps the stored value. The
                // row is saved even when nothing changed.
                if (nickName.isNotEmpty()) {
                    model.nickName = nickName
                }
                if (!avatarPath.isNullOrEmpty()) {
                    model.avatarPath = avatarPath
                }
                transaction.save(model)
            }
        }
    }


// Reads and writes cached subscriptions, episodes, feeds, groups and sync state,
// and runs the write transactions they need.

    fun getSubscribedChannelPage(page: Long): List<SubscribedChannelEntity> {
        // Counts subscribed, valid channels sorted pinned-first and then by sortTime descending.
        // PageCalculator.calculate returns a null range for a page outside the total, which yields
        // an empty list. The whole sorted list is loaded before the page is cut from it.
        return database.queryWhere(
            SubscribedChannelModel::class,
            Criteria.And(
                Criteria.Eq("status", SubscribeStatus.Subscribed.value),
                Criteria.Eq("channelStatus", DataStatus.Valid.value),
            ),
        ).orderBy("isTop" to SortOrder.DESCENDING, "sortTime" to SortOrder.DESCENDING)
            .let { query ->
                val total = query.count().value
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
        // Equal sync keys overwrite. Example: stored 8 with incoming 7 is skipped, while stored 7
        // with incoming 7 is saved.
        if (existing != null && existing.syncKey > comment.syncKey) return
        store.save(comment)
    }

    /**
     * Matches by episodeId and maps the first row. Both album download checks below call this once
     * for each episode.
     */
    fun findDownloadInfo(episodeId: Long): DownloadInfoEntity? =
        database.queryWhere(
            DownloadInfoModel::class,
            Criteria.Eq("episodeId", episodeId),
        ).first().value?.let(mapper::mapperDownloadInfoEntity)

    fun getUnsynchronizedChannelIds(): List<Long> {
        // Channels that already have a status row for today's dayId are treated as synced and left
        // out.
        val dayId = Clock.dayId()
        val syncedIds = database.queryWhere(
            SubscribedChannelStatusModel::class,
            Criteria.Eq("dayId", dayId),
        ).list().map { it.channelId }

        return database.queryWhere(SubscribedChannelModel::class, Criteria.And(
            Criteria.Eq("status", SubscribeStatus.Subscribed.value),
            Criteria.Eq("channelStatus", DataStatus.Valid.value),
        ).apply {
            // The NotIn filter is added only when ids exist, so an empty list never reaches it and
            // all subscribed, valid channels are returned.
            if (syncedIds.isNotEmpty()) add(Criteria.NotIn("channelId", syncedIds))
        }).list().map { it.channelId }
    }

    fun saveGroupMessages(list: List<GroupMessage>) {
        // runTx refuses to start inside an open transaction, so this must not be called from
        // within another write block.
        runTx { writeGroupMessages(list, this) }
    }

    fun UserDataStore.upsertFeeds(
        feeds: List<Feed>,
        markRead: Boolean,
    ) {
        // For a cached feed, every field is overwritten but the read flag stays as stored. A feed
        // seen for the first time is built by mapToFeedModel and gets its read flag from the rules
        // below.
        feeds.forEach { feed ->
            val model = findFirstWhere(
                FeedModel::class,
                Criteria.Eq("feedId", feed.feedId),
            )?.apply {
                feedType = feed.feedType
                // The content object is re-encoded to JSON text with the FeedContent serializer,
                // not copied from a stored string.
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
                // Likes are replaced, not merged, and each copy gets this feed's id.
                likes.clear()
                feed.likes.orEmpty().forEach {
                    likes.add(it.copy(feedId = feed.feedId).mapToFeedLikeModel())
                }
                createTime = feed.createTime
                orderTime = feed.orderTime
                lastUpdateTime = feed.lastUpdateTime
                syncKey = feed.syncKey
            } ?: feed.mapToFeedModel().apply {
                // markRead applies only to newly inserted feeds. Feeds the current user wrote as
                // Reflection or AdminPostGeneral start read whatever markRead says.
                if (markRead) read = true
                // The user's own reflections and admin posts never count as unread.
                if (userId == this@CacheWriteActions.userId &&
                    (feedTypeEnum == FeedType.Reflection || feedTypeEnum == FeedType.AdminPostGeneral)
                ) {
                    read = true
                }
            }
            save(model)
            // A feed with no comments and a commentCount of 0 has its Normal comments
            // soft-deleted. No comments with a positive count leaves stored comments alone.
            // Otherwise each comment gets this feedId and goes through the syncKey-guarded
            // upsertComment.
            feed.comments.orEmpty().let { comments ->
                if (comments.isEmpty()) {
                    if (feed.commentCount == 0) {
                        deleteFeedComments(this, feed.feedId)
                    }
                } else {
                    comments.forEach {
                        it.feedId = feed.feedId
                        upsertComment(this, it.mapToCommentModel())
                    }
                }
            }
        }
    }

    /**
     * Returns every Episode/EpisodeUpdate sync row, one per channel dataId, in any status.
     */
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

    /**
     * The largest syncKey among cached subscribed-channel rows, or 0 when there are none.
     */
    fun getSubscribedChannelSyncKey(): Long =
        queryMaxLong(SubscribedChannelModel::class, "syncKey")

    fun saveFeeds(list: List<Feed>) {
        // Goes through saveMyShareFeeds, which skips feeds without a shareBatchId and merges the
        // others into one record per batch.
        runTx { saveMyShareFeeds(list, this@CacheWriteActions, this) }
    }

    /**
     * Counts episodes that are both favourited and valid, the same filter getFavouriteEpisodes
     * pages through.
     */
    fun countFavouriteEpisodes(): Long =
        database.queryWhere(DevotionalEpisodeModel::class, Criteria.And(
            Criteria.Eq("favouriteStatus", DataStatus.Valid.value),
            Criteria.Eq("status", DataStatus.Valid.value),
        )).count().value

    /**
     * Returns subscribed channels that have no Finished EpisodeBasicInfo sync row yet.
     */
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
        // The page range is computed from the count first. Ordering by favouriteTime, newest
        // first, applies only to the list that is then sliced.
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
        // Collects the dataId of every sync row of this type that has reached syncStatus, and
        // those channels are excluded. channelStatus is compared with the channelStatus column,
        // while the status column is fixed to Subscribed. Example: Finished rows for channels 1
        // and 2 return the subscribed channels other than 1 and 2.
        val channelIds = database.queryWhere(SyncInfoModel::class, Criteria.And(
            Criteria.Eq("syncDataType", syncDataType.value),
            Criteria.Eq("syncType", syncType.value),
            Criteria.Eq("status", syncStatus.value),
        )).list().filterNotNull().map { it.dataId }

        return database.queryWhere(SubscribedChannelModel::class, Criteria.And(
            Criteria.Eq("status", SubscribeStatus.Subscribed.value),
            Criteria.Eq("channelStatus", channelStatus.value),
        ).apply {
            // As in getUnsynchronizedChannelIds, NotIn is skipped when no ids were found.
            if (channelIds.isNotEmpty()) add(Criteria.NotIn("channelId", channelIds))
        }).list().map(mapper::mapperSubscribedChannelEntity)
    }

    fun saveUserActivities(list: List<UserActivityEntity>) {
        // Replaces rather than merges: every stored user activity is deleted first, so an empty
        // list clears them all.
        runTx { replaceUserActivities(list, this) }
    }

    fun <T> runTx(block: UserDataStore.() -> T): T {
        // Fails with an IllegalStateException carrying this message if a transaction is already
        // open, so a call made from inside runInTransaction or runTx throws instead of nesting.
        check(cleaner.currentTransaction() == null) { "Nested UserData transaction is not supported" }
        return lazyDatabase.runInTransaction { database.block() }
    }

    /**
     * Favourites with a positive favouriteTime but a favouriteSyncKey of 0 have been set locally
     * and not yet received a sync key. They are returned sorted by favouriteTime.
     */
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

    /**
     * Returns subscribed channels that have no Finished EpisodeContent sync row yet.
     */
    fun getEpisodeContentChannels(): List<SubscribedChannelEntity> =
        getSubscribedChannelsPendingSync(
            syncDataType = SyncDataType.Episode,
            syncType = SyncType.EpisodeContent,
            syncStatus = SyncStatus.Finished,
            channelStatus = SubscribeStatus.Subscribed,
        )

    fun getFeedCommentEditHistorySyncInfo(feedId: String): SyncInfoEntity? =
        getFinishedSyncInfo(SyncDataType.FeedCommentEditHistory, feedId)

    /**
     * A channel's status is kept per dayId, so the same channel can have one row for each day.
     */
    fun findChannelStatus(channelId: Long, dayId: String): SubscribedChannelStatusEntity? =
        database.queryWhere(
            SubscribedChannelStatusModel::class,
            Criteria.And(
                Criteria.Eq("channelId", channelId),
                Criteria.Eq("dayId", dayId),
            ),
        ).first().value?.let(mapper::mapperSubscribedChannelStatusEntity)

    fun saveGroups(groups: List<Group>) {
        // Groups with an empty id are dropped. If an id repeats, associate keeps the last one. The
        // copies are made outside the lock, so the lock is held only for the clear and refill, and
        // code using the same lock never sees a half-filled map.
        val snapshot = groups
            .filter { it.groupId.isNotEmpty() }
            .associate { it.groupId to it.copyWith() }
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
        // When createTimeFrom is given, it adds an inclusive lower bound on createTime to the
        // shared feed criteria.
        createTimeFrom?.let { criteria.add(Criteria.Ge("createTime", it)) }
        return database.queryWhere(FeedModel::class, criteria).list()
            .filterNotNull()
            .map { it.mapToFeedEntity() }
    }

    fun findSyncInfoById(type: SyncDataType, objectId: String): SyncInfoModel? =
        findByProperty(SyncInfoModel::class, "id", getHistoryKey(type, objectId))

    fun updateShareGroups() {
        // Every download that is Pending or Downloading becomes Paused with lastUpdateTime set to
        // now, in one transaction.
        val now = Clock.nowMillis()
        runTx { pauseDownloads(now, this) }
    }

    fun mapToShareGroupModel(
        store: UserDataStore,
        entity: MyShareGroupEntity,
    ): MyShareGroupModel = MyShareGroupModel().apply {
        // Builds a new model on every call, so the comment and like lists always start empty
        // before the entity's entries are added.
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
        comments = ArrayList()
        entity.comments.orEmpty().forEach { comments.add(store.toCommentModel(it)) }
        likes = ArrayList()
        entity.likes.orEmpty().forEach { likes.add(it.mapToFeedLikeModel()) }
    }

    /**
     * Ids are queried in chunks of 500, and the results are concatenated in chunk order. Example:
     * 1,200 ids run three queries of 500, 500 and 200. An empty set runs no query and returns an
     * empty list.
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

    /**
     * A sync row is identified by data type, dataId and sync type, and the first match is mapped.
     */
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
        // The ids are passed to saveEpisodeFavouriteStatus with DataStatus.Invalid inside one
        // runTx call.
        runTx { markInvalid(episodeIds, this) }
    }

    fun getGroupIdsByShareBatch(shareBatchId: String): List<String> {
        // An empty batch id returns an empty list without a query. Otherwise the distinct
        // non-empty group ids of that batch's feeds are returned.
        if (shareBatchId.isEmpty()) return emptyList()
        return database.queryWhere(
            FeedModel::class,
            Criteria.Eq("shareBatchId", shareBatchId),
        ).list().filterNotNull().map(FeedModel::groupId).filter { it.isNotEmpty() }.distinct()
    }


    fun <T : Any> findByProperty(
        clazz: KClass<T>,
        property: String?,
        value: Any,
    ): T? =
        database.findByField(clazz, property, value)

    fun querySyncInfos(
        syncDataType: SyncDataType,
        syncType: SyncType,
    ): List<SyncInfoEntity> =
        database.queryWhere(
            SyncInfoModel::class,
            Criteria.And(
                Criteria.Eq("syncDataType", syncDataType.value),
                Criteria.Eq("syncType", syncType.value),
            ),
        ).find().toList().map { mapper.mapperSyncInfoEntity(it) }

    /**
     * An episode whose year is null or 0 matches any requested year, while month and day must
     * match exactly. Example: asking for year Y, month 3, day 7 returns episodes dated Y-3-7 as
     * well as year-less ones for 3-7.
     */
    fun queryDevotionalEpisodes(
        channelId: Long,
        year: Long,
        month: Long,
        day: Long,
    ): List<DevotionalEpisodeEntity> =
        database.queryWhere(
            DevotionalEpisodeModel::class,
            Criteria.And(
                Criteria.Eq("channelId", channelId),
                Criteria.Eq("status", DataStatus.Valid.value),
                Criteria.Or(
                    Criteria.Eq("year", year),
                    Criteria.IsNull("year"),
                    Criteria.Eq("year", 0),
                ),
                Criteria.Eq("month", month),
                Criteria.Eq("day", day),
            ),
        ).find().map { mapper.mapperDevotionalEpisodeEntity(it) }

    /**
     * Uses the same criteria as queryDevotionalEpisodes, so the count matches that list's size.
     */
    fun countDevotionalEpisodes(
        channelId: Long,
        year: Long,
        month: Long,
        day: Long,
    ): Long =
        database.queryWhere(
            DevotionalEpisodeModel::class,
            Criteria.And(
                Criteria.Eq("channelId", channelId),
                Criteria.Eq("status", DataStatus.Valid.value),
                Criteria.Or(
                    Criteria.Eq("year", year),
                    Criteria.IsNull("year"),
                    Criteria.Eq("year", 0L),
                ),
                Criteria.Eq("month", month),
                Criteria.Eq("day", day),
            ),
        ).count().find()

    fun saveDevotionalEpisode(entity: DevotionalEpisodeEntity) {
        // Wraps a single upsertDevotionalEpisode in its own transaction.
        runInTransaction {
            upsertDevotionalEpisode(entity, this)
        }
    }

    fun getLinkData(type: LinkType, dataKey: String): String? {
        val urlRef = EpisodeListRef<String?>()
        // A transaction is needed here although this is a read, because findLinkUrl deletes an
        // expired row. For a missing or expired link the holder stays null.
        runInTransaction {
            findLinkUrl(type, dataKey, urlRef, this)
        }
        return urlRef.value
    }

    /**
     * A lookup by fileId, separate from the episodeId overload above.
     */
    fun getDownloadInfo(fileId: String): DownloadInfoEntity? =
        database.queryWhere(DownloadInfoModel::class, Criteria.Eq("fileId", fileId))
            .first().find()?.let { mapper.mapperDownloadInfoEntity(it) }

    fun removeDownloadInfo(fileId: String) {
        // Deletes the first download row with this fileId. A missing row writes nothing.
        runInTransaction {
            deleteDownloadInfo(fileId, this)
        }
    }

    /**
     * Lists downloads not yet Succeeded. The count is taken before sorting by channel, album
     * display order and episode order, and the page is then cut from the sorted list.
     */
    fun queryDownloadInfos(page: Long): List<DownloadInfoEntity> {
        val query = database.queryWhere(
            DownloadInfoModel::class,
            Criteria.Ne("downloadStatus", DownloadStatus.Succeed.value),
        )
        // pageRange returns null for a page past the total, and the method then returns an empty
        // list.
        val total = (query.count().find() as Long)
        val result = PageCalculator.pageRange(page, total) ?: return emptyList()
        return query.sort(
            "channelId" to SortOrder2.ASCENDING,
            "albumDisplayOrder" to SortOrder2.ASCENDING,
            "episodeSortOrder" to SortOrder2.ASCENDING,
        ).find().subList(result.fromIndex(), result.toIndex()).map { mapper.mapperDownloadInfoEntity(it) }
    }

    fun queryFeeds(
        groupId: String,
        activityId: String?,
        sessionId: String?,
        userId: String?,
        feedTypes: List<FeedType>?,
        sortType: SortType,
        limit: Int?,
        lastPageOrder: Long?,
        isExcludeFutureOrderTime: Boolean,
        isOnlyNormal: Boolean,
        isLoadComments: Boolean,
        isOnlyLast90Days: Boolean,
        isOnlyAfterJoin: Boolean,
    ): List<Feed> {
        val criteria = buildFeedCriteria(
            groupId = groupId,
            activityId = activityId,
            sessionId = sessionId,
            userId = userId,
            feedTypes = feedTypes,
            isExcludeFutureOrderTime = isExcludeFutureOrderTime,
            isOnlyNormal = isOnlyNormal,
            isOnlyLast90Days = isOnlyLast90Days,
            isOnlyAfterJoin = isOnlyAfterJoin,
        )
        // A cursor is applied only when lastPageOrder is given, and it is strict in the sort
        // direction. Example: Desc with lastPageOrder 500 keeps orderTime < 500, newest first; Asc
        // with 500 keeps orderTime > 500.
        if (sortType == SortType.Asc && lastPageOrder != null) {
            criteria.add(Criteria.Gt("orderTime", lastPageOrder))
        }else if (sortType == SortType.Desc && lastPageOrder != null) {
            criteria.add(Criteria.Lt("orderTime", lastPageOrder))
        }
        val queryResult = database.queryWhere(FeedModel::class, criteria).sort(
            "orderTime" to if (sortType == SortType.Asc) SortOrder2.ASCENDING else SortOrder2.DESCENDING,
        ).let {
            // A null limit returns every match.
            if (limit != null) it.limit(limit) else it
        }.find().toList().map { mapToFeedEntity(it) }
        // Comments are loaded only for feeds whose type is in FeedType.all, one query per feed.
        if (isLoadComments) {
            val feedList = queryResult.filter { FeedType.all.contains(it.feedTypeEnum) }
            feedList.forEach { feed ->
                feed.comments = getCommentsByFeedId(feed.feedId)
                feed.buildStructuredComments()
            }
        }
        return queryResult
    }

    fun countFeeds(
        groupId: String,
        feedTypes: List<FeedType>?,
        isExcludeFutureOrderTime: Boolean,
        isOnlyLast90Days: Boolean,
    ): Long {
        // Counts the feeds of one group with isOnlyNormal fixed to true and with no activity,
        // session or user filter.
        return database.queryWhere(
            FeedModel::class,
            buildFeedCriteria(
                groupId = groupId,
                activityId = null,
                sessionId = null,
                userId = null,
                feedTypes = feedTypes,
                isExcludeFutureOrderTime = isExcludeFutureOrderTime,
                isOnlyNormal = true,
                isOnlyLast90Days = isOnlyLast90Days,
            ),
        ).count().find()
    }

    fun countUnreadFeeds(
        groupIds: List<String>,
        activityId: String?,
        sessionId: String?,
        userId: String?,
        feedTypes: List<FeedType>?,
        isRead: Boolean?,
        isExcludeFutureOrderTime: Boolean,
        isOnlyLast90Days: Boolean,
        excludeUserId: String?,
    ): Long {
        // An empty groupIds returns 0 without a query. Each other filter is added only when its
        // argument is non-null or non-empty, and a null isRead counts read and unread alike.
        if (groupIds.isEmpty()) return 0
        val criteria = Criteria.And(
            Criteria.Eq("feedStatus", GeneralStatus.Normal.value),
            Criteria.In("groupId", groupIds),
        )
        if (!activityId.isNullOrEmpty()) {
            criteria.add(Criteria.Eq("activityId", activityId))
        }
        if (!sessionId.isNullOrEmpty()) {
            criteria.add(Criteria.Eq("sessionId", sessionId))
        }
        if (!userId.isNullOrEmpty()) {
            criteria.add(Criteria.Eq("userId", userId))
        }
        if (!feedTypes.isNullOrEmpty()) {
            criteria.add(Criteria.In("feedType", feedTypes.map { it.value }))
        }
        if (isRead != null) {
            criteria.add(Criteria.Eq("isRead", isRead))
        }
        if (isExcludeFutureOrderTime) {
            // Milliseconds divided by 1000 give seconds, because orderTime is compared in seconds.
            // Unlike buildFeedCriteria, no ten-second allowance is added.
            val ntpTime = Clock.nowMillis() / 1000
            criteria.add(Criteria.Lt("orderTime", ntpTime))
        }
        if (isOnlyLast90Days) {
            val currentTime = Clock.nowSeconds()
            // 90 × 24 × 60 × 60 is 7,776,000 seconds, the same window buildFeedCriteria uses.
            // Example: at second 10,000,000 the bound is orderTime ≥ 2,224,000.
            criteria.add(Criteria.Ge("orderTime", currentTime - (90 * 24 * 60 * 60)))
        }
        if (!excludeUserId.isNullOrEmpty()) {
            // Adds the exclusion that FeedFields.notAuthoredBy builds for this user id.
            criteria.add(FeedFields.notAuthoredBy(excludeUserId))
        }
        return database.queryWhere(
            FeedModel::class,
            criteria,
        ).count().find()
    }

    fun resetGroupFeedSync(groupId: String) {
        // clearGroupData is an extension inside this class, so it runs with this instance in scope
        // on the transaction's store.
        runInTransaction {
            clearGroupData(this@CacheWriteActions, groupId, this)
        }
    }

    fun enqueueCleanup() {
        // Hands a CleanupTask built on `cleaner` to lazyDatabase.execute. Running it is left to
        // that executor.
        lazyDatabase.execute(CleanupTask(cleaner))
    }

    /**
     * Returns the members' `syncKey` aggregate for [group], or 0 when its members were never
     * fully synced or the full-sync interval has passed.
     */
    fun getMemberSyncKey(group: GroupModel): Long {
        val fullySyncInterval = this.imageUrlResolver.config().fullySyncGroupMemberInterval
        // Example: interval 3600 with memberFullySyncTime 1000. At 4000 the gap is 3000, below
        // 3600, so the aggregate is returned. At 4600 the gap is 3600, so the result is 0. A time
        // of 0 also gives 0.
        if (group.memberFullySyncTime == 0L ||
            (Clock.nowSeconds() - group.memberFullySyncTime) >= fullySyncInterval) {
            return 0L
        }
        // The largest syncKey of cached members serves as an incremental sync marker for the group.
        return database.queryWhere(
            GroupMemberModel::class,
            Criteria.Eq("groupId", group.groupId),
        ).max("syncKey", Long::class).find() ?: 0L
    }

    /**
     * The three fields are assigned explicitly after copy(). The avatar URL is resolved from
     * groupAvatarPath only when the copy's URL is empty.
     */
    fun copyGroupWithFields(from: Group): Group = from.copy().apply {
        memberFullySyncTime = from.memberFullySyncTime
        order = from.order
        roleType = from.roleType
        groupAvatarUrl = groupAvatarUrl.ifEmpty {
            this@CacheWriteActions.imageUrlResolver.resolveImageUrl(from.groupAvatarPath)
        }
    }

    /**
     * Returns false when the account, or its basic entity, is missing. Otherwise it returns
     * whether any member row changed in updateUserProfileInMembers.
     */
    fun updateCurrentUserProfile() =
        accountProvider().getAccount(userId)?.basicEntity?.let { entity ->
            val updated = BooleanHolder()
            runInTransaction {
                updateUserProfileInMembers(entity, updated, this)
            }
            updated.value
        } ?: false

    fun queryActiveGroupActivities(): List<GroupActivity> {
        // With no cached groups the method returns at once, so the activity query never gets an
        // empty In list.
        val groups = listGroups()
        if (groups.isEmpty()) return emptyList()
        val groupIds = groups.map(Group::groupId)
        // Keeps running or waiting plan activities the user has not joined (activityJoined 0) and
        // has not ignored, sorted by order, highest first.
        return database.queryWhere(
            GroupActivityModel::class,
            Criteria.And(
                Criteria.In("groupId", groupIds),
                buildPlanActivityCriteria(),
                Criteria.Eq("activityJoined", 0),
                Criteria.Eq("isIgnore", false),
            ),
        ).sort("order" to SortOrder2.DESCENDING).find().toList().map { groupActivityModel ->
            mapToGroupActivity(groupActivityModel)
        }
    }

    /**
     * Keeps only ongoing prayer activities. The query sorts by order descending, then
     * PrayActivityComparator decides the final order; sortedWith is stable, so items it treats as
     * equal keep the order-descending sequence.
     */
    fun queryPrayActivities(groupId: String) =
        database.queryWhere(
            GroupActivityModel::class,
            Criteria.And(
                Criteria.Eq("groupId", groupId),
                Criteria.Eq("activityType", GroupActivityType.Pray.value),
                Criteria.Eq("activityStatus", PrayPracticeStatus.Ongoing.value),
            ),
        ).sort("order" to SortOrder2.DESCENDING).find().toList().map {
            mapToGroupActivity(it)
        }.sortedWith(PrayActivityComparator())

    /**
     * Returns the activity ids of a group, with no status or type filter.
     */
    fun queryActivityIds(groupId: String): List<String> =
        database.queryWhere(
            GroupActivityModel::class,
            Criteria.Eq("groupId", groupId),
        ).find().map(GroupActivityModel::activityId).toMutableList()

    /**
     * queryActiveGroupActivities and getGroupActivities both use this filter: Plan activities that
     * are Running or WaitingRunning.
     */
    fun buildPlanActivityCriteria(): Criteria =
        Criteria.And(
            Criteria.Eq("activityType", GroupActivityType.Plan.value),
            Criteria.In("activityStatus",
                arrayOf(
                    GroupActivityStatus.Running.value,
                    GroupActivityStatus.WaitingRunning.value,
                ).asList()
            ),
        )

    fun deleteGroupFeedHistory(
        writeTransaction: UserDataStore,
        groupId: String,
    ) {
        // Deletes only the GroupFeedHistory record found under the history key. The
        // GroupFeedStream record and the feeds stay.
        writeTransaction.findByField(
            SyncInfoModel::class,
            "id",
            this.getHistoryKey(
                SyncDataType.GroupFeedHistory,
                groupId,
            ),
        )?.let { entity ->
            writeTransaction.delete(entity)
        }
    }

    fun deleteFeedComments(
        writeTransaction: UserDataStore,
        feedId: String,
    ) {
        // A soft delete: Normal comments become SystemDeleted and the rows are kept.
        // getCommentsByFeedId does not filter by status, so these rows still appear there.
        writeTransaction.queryWhere(
            CommentModel::class,
            Criteria.And(
                Criteria.Eq("feedId", feedId),
                Criteria.Eq("commentStatus", GeneralStatus.Normal.value),
            ),
        ).find().forEach { model ->
            model.commentStatus = GeneralStatus.SystemDeleted.value
            writeTransaction.save(model)
        }
    }

    fun upsertComment(writeTransaction: UserDataStore, entity: Comment): CommentModel {
        // Returns the updated existing model or a newly mapped one, and saves neither, so the
        // caller must save the result. Unlike the CommentModel overload, it does not compare sync
        // keys.
        return writeTransaction.findFirstWhere(
            CommentModel::class,
            Criteria.Eq("commentId", entity.commentId),
        )?.apply {
            commentType = entity.commentType
            commentContent = entity.commentContent
            commentStatus = entity.commentStatus
            feedId = entity.feedId
            userId = entity.userId
            userName = entity.userName
            userAvatarPath = entity.userAvatarPath
            parentId = entity.parentId
            extraInfo = entity.extraInfo
            createTime = entity.createTime
            lastUpdateTime = entity.lastUpdateTime
            syncKey = entity.syncKey
        } ?: mapToCommentModel(entity)
    }


/**
 * 本地数据库中分组、用户活动与灵修剧集数据的读写操作。
 */
    // ==================== 辅助 ====================

    fun toEpisodeEntity(model: DevotionalEpisodeModel): DevotionalEpisodeEntity {
        // The audio part takes the first download row for the audio id. A missing audio file
        // leaves audioInfo null.
        val audioFileModel = model.audioFile
        val audioFileEntity = audioFileModel?.let {
            mapper.mapperDevotionalEpisodeAudioFileEntity(it).copy(
                downloadInfo = listAudioDownloadInfos(it.audioId).firstOrNull()
            )
        }
        var videoFileEntity: DevotionalEpisodeVideoEntity? = null
        val videoId = model.videoId
        // A video entity is built only when the episode has a videoId and at least one video file.
        // Duration comes from the first file, and the download info is attached only to the file
        // whose fileId matches.
        if (videoId != null) {
            val id = videoId.toLong()
            val subtitles = listVideoSubtitles(id)
            val videoDownloadInfo = getVideoDownloadInfo(id)
            val videoFileEntities = model.videoFileList.map { videoFileModel ->
                var fileEntity = mapper.mapperDevotionalEpisodeVideoFileEntity(videoFileModel)
                if (videoDownloadInfo != null && videoDownloadInfo.fileId == videoFileModel.fileId) {
                    fileEntity = fileEntity.copy(downloadInfo = videoDownloadInfo)
                }
                fileEntity
            }
            if (videoFileEntities.isNotEmpty()) {
                videoFileEntity = DevotionalEpisodeVideoEntity(
                    videoId = id,
                    duration = videoFileEntities[0].duration,
                    subtitleList = subtitles,
                    videoFileList = videoFileEntities,
                    downloadInfo = videoDownloadInfo
                )
            }
        }
        return mapper.mapperDevotionalEpisodeEntity(model).copy(
            videoInfo = videoFileEntity,
            audioInfo = audioFileEntity,
        )
    }

    /** 查询指定公告所属的分组 ID；公告 ID 为空或未找到分组 ID 时返回 null。 */
    fun getAnnouncementGroupId(announcementId: String): String? {
        // An empty announcement id returns null without a query. A found announcement whose
        // groupId is null or empty also gives null.
        if (announcementId.isEmpty()) {
            return null
        }
        val groupId = findFirstByField(GroupAnnouncementModel::class, "announcementId", announcementId)?.groupId
        if (!groupId.isNullOrEmpty()) {
            return groupId
        }
        return null
    }

    /** 在写事务中更新单个剧集实体 */
    fun upsertEpisode(entity: DevotionalEpisodeEntity): Boolean {
        // Returns true once the write block has returned. An exception from the block propagates
        // instead.
        writeTransaction {
            upsert(entity)
        }
        return true
    }

    /** 读取分组公告历史的同步凭证。 */
    fun getAnnouncementHistorySyncInfo(groupId: String): SyncInfoEntity? {
        // Reads the GroupAnnouncementHistory record that saveGroupAnnouncements writes as
        // finished.
        return getSyncInfo(SyncDataType.GroupAnnouncementHistory, groupId)
    }

    /**
     * 按活动类型查询用户活动数据。
     *
     * @param activityType 活动类型过滤（null 表示不过滤）
     * @return 活动数据列表
     */
    fun listUserActivities(activityType: UserActivityType?, sortByPinned: Boolean): List<UserActivityEntity> {
        val criteria = activityType?.let {
            Criteria.Eq("activityType", activityType.value)
        }
        // A null activityType queries every user activity.
        val query = if (criteria != null) {
            this.database.queryWhere(UserActivityModel::class, criteria)
        } else {
            this.database.query(UserActivityModel::class)
        }
        // When sortByPinned is set, pinned activities come first and are then ordered by joinTime,
        // newest first. Otherwise joinTime alone orders them.
        val sorted = if (sortByPinned == true) {
            query.orderBy(
                Pair("isPinned", SortDirection.DESCENDING),
                Pair("joinTime", SortDirection.DESCENDING)
            ).list()
        } else {
            query.orderBy("joinTime", SortDirection.DESCENDING).list()
        }
        return sorted.toList().map { model ->
            model.mapToUserActivityEntity()
        }
    }

    /**
     * entities must not be empty: minOf and maxOf throw NoSuchElementException on an empty list,
     * and that happens after the write block has run. Example: keys 4, 9 and 6 give SaveResult(3,
     * 4, 9).
     */
    fun saveEpisodeSyncBatch(entities: List<DevotionalEpisodeEntity>): SaveResult {
        writeTransaction {
            batchUpsert(entities)
        }
        // 计算同步游标范围
        val minSyncKey = entities.minOf { it.episodeSyncKey }
        val maxSyncKey = entities.maxOf { it.episodeSyncKey }
        return SaveResult(entities.size, minSyncKey, maxSyncKey)
    }

    /** 获取分组公告列表（按同步游标倒序）。 */
    fun listGroupAnnouncements(groupId: String): List<GroupAnnouncement> {
        // An empty groupId returns an empty list without a query.
        if (groupId.isEmpty()) {
            return emptyList()
        }
        // Only Normal announcements are returned. The query orders by syncKey, then
        // sortedByDescending reorders by announcementId as text. Example: "9" sorts before "10".
        // Equal ids keep the syncKey order, because the sort is stable.
        return this.database.queryWhere(
            GroupAnnouncementModel::class,
            Criteria.And(
                Criteria.Eq(
                    "groupId",
                    groupId
                ), Criteria.Eq("status", GeneralStatus.Normal.value)
            )
        )
            .orderBy("syncKey", SortDirection.DESCENDING).list().toList()
            .map { model ->
                model.mapToGroupAnnouncement()
            }.sortedByDescending { item ->
                item.announcementId
            }
    }

    /**
     * 构建分组动态的过滤条件。
     *
     * @param groupId 分组 ID（必填）
     * @param activityId 活动 ID（可选，用于过滤）
     * @param sessionId 会话 ID（可选，用于过滤）
     * @param userId 用户 ID（可选，用于过滤）
     * @return 动态过滤条件
     */
    fun buildFeedCriteria(
        groupId: String,
        activityId: String?,
        sessionId: String?,
        userId: String?,
        feedTypes: List<FeedType>?,
        isExcludeFutureOrderTime: Boolean,
        isOnlyNormal: Boolean,
        isOnlyLast90Days: Boolean,
        isOnlyAfterJoin: Boolean
    ): Criteria.And {
        // A null or empty type list falls back to FeedType.all, so the feedType filter is always
        // present.
        val types = feedTypes?.takeIf { it.isNotEmpty() } ?: FeedType.all

        val criteria = Criteria.And(
            Criteria.Eq("groupId", groupId),
            Criteria.In("feedType", types.map {
                it.value
            })
        )

        /** 排除排序时间在未来的动态 */
        if (isExcludeFutureOrderTime) {
            criteria.add(
                Criteria.Lt(
                    "orderTime",
                    Clock.nowSeconds() + 10
                )
            )
        }

        // 7,776,000 is 90 days in seconds, the same window countUnreadFeeds uses.
        if (isOnlyLast90Days) {
            criteria.add(
                Criteria.Ge(
                    "orderTime",
                    Clock.nowSeconds() - 7776000
                )
            )
        }

        // A join time of 0 or less, which means no join time is known, adds no createTime filter.
        if (isOnlyAfterJoin) {
            val joinTime = getJoinTime(groupId = groupId)
            if (joinTime > 0) {
                criteria.add(
                    Criteria.Ge(
                        "createTime",
                        joinTime
                    )
                )
            }
        }

        if (isOnlyNormal) {
            criteria.add(Criteria.Eq("feedStatus", GeneralStatus.Normal.value))
        }

        // Activity, session and user filters are added only for non-empty values.
        if (!activityId.isNullOrEmpty()) {
            criteria.add(Criteria.Eq("activityId", activityId))
        }

        if (!sessionId.isNullOrEmpty()) {
            criteria.add(Criteria.Eq("sessionId", sessionId))
        }

        if (!userId.isNullOrEmpty()) {
            criteria.add(Criteria.Eq("userId", userId))
        }

        return criteria
    }

    /**
     * 查询分组详情，补齐依赖字段后返回。
     *
     * @param groupId 分组 ID
     * @return 分组实体；未找到时返回 null
     */
    fun getGroup(groupId: String): Group? {
        // Returns null when the group is not cached. Otherwise role, member count and avatar URL
        // are filled with one lookup each.
        val group = this.database.findByField(GroupModel::class, "groupId", groupId)
            ?.mapToGroupEntity()
        val entity = group?.apply {
            roleType = getGroupRoleType(this.groupId)
            memberCounts = getMemberCount(this.groupId)
            groupAvatarUrl = imageUrlResolver.resolve(this.groupAvatarPath)
        }
        return entity
    }

    fun currentUserId() = userId

    /** 在写事务中保存下载信息。 */
    fun saveDownloadInfo(downloadInfoEntity: DownloadInfoEntity) {
        writeTransaction {
            saveDownloadInfo(downloadInfoEntity)
        }
    }

    /** 查询动态的历史完整拉取游标；未拉取过时返回 null。 */
    fun getFeedHistoryCursor(groupId: String): GroupFeedHistoryCursor? {
        return getSyncInfoModel(SyncDataType.GroupFeedHistory, groupId)
            ?.let { model ->
                GroupFeedHistoryCursor(
                    lastSyncKey = model.lastSyncKey,
                    historyCursor = model.dataId,
                    isFinished = model.status == SyncStatus.Finished.value,
                )
            }
    }

    /** 获取当前用户在指定分组的角色类型。 */
    fun getGroupRoleType(groupId: String): GroupRoleType {
        // Only a Normal-status membership of the current user counts. A missing row, or a missing
        // role enum, gives Unknown.
        return database.findFirstWhere(
            GroupMemberModel::class,
            Criteria.And(
                Criteria.Eq("groupId", groupId),
                Criteria.Eq("userId", userId),
                Criteria.Eq("status", GroupMemberStatus.Normal.value)
            )
        )?.roleTypeEnum ?: GroupRoleType.Unknown
    }

    /** 查询单条分组活动。 */
    fun getGroupActivity(activityId: String): GroupActivity? {
        // Matches on activityId alone, not group, and maps the first row found.
        return this.database.findByField(GroupActivityModel::class, "activityId", activityId)
            ?.mapToGroupActivity()
    }

    /** 查询分组动态流的已同步游标。 */
    fun getFeedSyncKey(groupId: String): Long {
        // saveGroupFeedPage moves this record, and saveGroupFeeds seeds it on its first run.
        val syncInfo = getSyncInfoModel(SyncDataType.GroupFeedStream, groupId)
        if (syncInfo != null) {
            return syncInfo.lastSyncKey
        }
        // When there is no stream sync record, the fallback is the largest syncKey over the group's
        // cached feeds.
        return this.database.queryWhere(
            FeedModel::class,
            Criteria.Eq("groupId", groupId)
        ).max("syncKey", Long::class).find() ?: 0L
    }

    /** 批量获取当前用户在多个分组中的角色类型。 */
    fun getGroupRoleTypes(groupIds: List<String>): Map<String, GroupRoleType> {
        // An empty id list returns an empty map without a query. If a group has several matching
        // rows, associate keeps the last.
        if (groupIds.isEmpty()) {
            return emptyMap()
        }
        return this.database.queryWhere(
            GroupMemberModel::class,
            Criteria.And(
                Criteria.In("groupId", groupIds),
                Criteria.Eq("userId", userId),
                Criteria.Eq("status", GroupMemberStatus.Normal.value)
            )
        ).list().toList()
            .associate { model ->
                model.groupId to (model.roleTypeEnum ?: GroupRoleType.Unknown)
            }
    }

    /** 保存收藏列表同步结果，返回的游标范围取自列表中最小与最大的收藏同步键。 */
    fun saveFavouriteSyncBatch(favouriteEpisodes: List<DevotionalEpisodeEntity>): SaveResult {
        // As with saveEpisodeSyncBatch, an empty list throws NoSuchElementException in minOf,
        // after the write has been done.
        writeTransaction {
            batchUpdateFavourite(favouriteEpisodes)
        }
        return SaveResult(
            favouriteEpisodes.size,
            favouriteEpisodes.minOf { entity ->
                entity.favouriteSyncKey
            },
            favouriteEpisodes.maxOf { entity ->
                entity.favouriteSyncKey
            })
    }

    /** 查询当前用户有管理权限的分组，不分页。 */
    fun listAdminGroups(): List<Group> {
        // Filters the fully populated groups from listGroups, so the role types come from the
        // batched lookup.
        return listGroups().filter {
            it.roleType.hasAdminPrivilege
        }
    }

    /** 查询本地已缓存的分组列表，不分页；没有分组时返回空列表。 */
    fun listGroups(): List<Group> {
        // Groups are ordered by order, highest first. Roles and member counts come from two
        // batched queries, not one per group, and absent entries fall back to Unknown and 0. No
        // groups returns an empty list.
        val models = database.query(GroupModel::class)
            .orderBy("order", SortDirection.DESCENDING).list().toList()
        if (models.isEmpty()) {
            return emptyList()
        }
        val groupIds = models.map { it.groupId }
        val roleTypeMap = getGroupRoleTypes(groupIds)
        val memberCountMap = getMemberCounts(groupIds)
        return models.map { model ->
            val group = model.mapToGroupEntity()
            group.roleType = roleTypeMap[group.groupId] ?: GroupRoleType.Unknown
            group.memberCounts = memberCountMap[group.groupId]?.toLong() ?: 0L
            group.groupAvatarUrl = imageUrlResolver.resolve(group.groupAvatarPath)
            group
        }
    }

    fun listAlbumDownloadInfos(
        channelId: Long,
        dimensions: Long
    ): List<AlbumDownloadInfoEntity> {
        // The spread passes the two criteria built from emptyArray, so this is an And of channel
        // and Valid status.
        return this.database.queryWhere(DevotionalEpisodeModel::class, Criteria.And(
            *emptyArray<Criteria>().plus(Criteria.Eq("channelId", channelId))
                .plus(Criteria.Eq("status", DataStatus.Valid.value))
        )).orderBy("albumId", SortDirection.ASCENDING).list().groupBy {
            // Episodes with a null albumId are grouped under album 0.
            it.albumId ?: 0L
        }.map { (albumId, episodes) ->
            val firstEpisode = episodes.first()
            // An album's size sums, for each episode, the downloadFileSize of the video file with
            // the requested dimensions, and 0 when none matches. Example: episodes of 10, no match
            // and 5 give 15.
            val totalSize = episodes.sumOf { episode ->
                episode.videoFileList.find { it.dimensions == dimensions }?.downloadFileSize ?: 0L
            }
            // The name is taken from the album's first episode, and "" is used when it is null.
            // Completion comes from isAlbumDownloaded for the same dimensions.
            AlbumDownloadInfoEntity(
                channelId,
                albumId,
                firstEpisode.albumName ?: "",
                episodes.size.toLong(),
                totalSize,
                isAlbumDownloaded(channelId, albumId, dimensions)
            )
        }.sortedBy { item -> item.albumId }
    }

    fun listEpisodeDownloadInfos(
        channelId: Long,
        albumId: Long
    ): List<EpisodeDownloadInfoEntity> {
        // Lists the valid episodes of one album in sortOrder, each mapped to its audio download
        // info.
        return this.database.queryWhere(DevotionalEpisodeModel::class, Criteria.And(
            *emptyArray<Criteria>().plus(Criteria.Eq("channelId", channelId)).plus(Criteria.Eq("albumId", albumId)).plus(Criteria.Eq("status", DataStatus.Valid.value))
        )).orderBy("sortOrder", SortDirection.ASCENDING).list().map { episode ->
            mapper.mapperEpisodeAudioDownloadInfoEntity(episode)
        }
    }

    /**
     * Builds ids like "history-v1:<type value>:<objectId>". Example: objectId "g1" gives
     * "history-v1:<value>:g1". Every history-keyed read and write goes through this, so changing
     * the format orphans rows stored under the old format.
     */
    private fun getHistoryKey(
        type: SyncDataType,
        objectId: String,
    ): String = "history-v1:${type.value}:$objectId"

    /**
     * The result is the largest syncKey over every stored group message.
     */
    fun getLastMessageSyncKey(): Long = queryMaxLong(GroupMessageModel::class, "syncKey")

    /**
     * Only Normal-status members are counted.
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
     * Unlike queryActiveGroupActivities, this keeps joined and ignored plan activities and queries
     * one group only.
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

    /**
     * Returns Normal-status members of the group, each with an avatar URL resolved from its path.
     */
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
                it.mapToGroupMemberEntity().apply {
                    avatarUrl = imageUrlResolver.getImageUrl(avatarPath)
                }
            }

    /**
     * Returns every prayer activity of the group in any status, ordered by order ascending.
     * queryPrayActivities keeps only ongoing ones and orders them differently.
     */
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
     * Returns getMemberSyncKey for the cached group row, and 0 when the group is not cached.
     */
    fun getGroupSize(groupId: String): Long =
        database
            .findFirstWhere(GroupModel::class, Criteria.Eq("groupId", groupId))
            ?.let { getMemberSyncKey(it) }
            ?: 0L

    /**
     * Runs one aggregate query per cached group through getMemberSyncKey.
     */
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
        // joinTime is passed in saveGroupFeeds' dataId position, so getFeedHistoryCursor later
        // reports it as historyCursor.
        writeTransaction { saveGroupFeeds(groupId, feeds, lastSyncKey, joinTime, isComplete) }
    }

    fun syncGroupFeeds(
        groupId: String,
        feeds: List<Feed>,
        lastSyncKey: Long,
    ) {
        // Writes one page of group feeds and moves the stream sync record in a single write block.
        writeTransaction { saveGroupFeedPage(groupId, feeds, lastSyncKey) }
    }

    fun syncComments(
        feedId: String,
        comments: List<Comment>,
        lastSyncKey: Long,
        isComplete: Boolean,
    ) {
        // Each comment is copied with the given feedId before mapping, so every stored comment
        // points at this feed whatever it carried before.
        val models = comments.map { it.copy(feedId = feedId).mapToCommentModel() }
        writeTransaction { saveFeedComments(feedId, models, lastSyncKey, isComplete) }
    }

    fun syncAnnouncements(
        groupId: String,
        announcements: List<GroupAnnouncement>,
        lastSyncKey: Long,
        isComplete: Boolean,
    ) {
        // The announcements are mapped to models before the write block, which then saves them and
        // the history record together.
        val models = announcements.map { it.mapToGroupAnnouncementModel() }
        writeTransaction { saveGroupAnnouncements(groupId, models, lastSyncKey, isComplete) }
    }

    fun markActivity(
        groupId: String,
        activityId: String,
        activityType: String,
    ) {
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
                        if (extraCriteria != null) {
                            add(extraCriteria)
                        }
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
                            sortType == SortType.Asc && lastPageOrder != null -> {
                                add(Criteria.Gt("lastUpdateTime", lastPageOrder))
                            }

                            sortType == SortType.Desc && lastPageOrder != null -> {
                                add(Criteria.Lt("lastUpdateTime", lastPageOrder))
                            }
                        }
                    }.toTypedArray(),
                ),
            ).sort("lastUpdateTime", if (sortType == SortType.Asc) SortOrder.ASCENDING else SortOrder.DESCENDING)
            .let {
                if (limit != null) {
                    it.limit(limit)
                } else {
                    it
                }
            }.findAll()
            .toList()
            .map { it.mapToGroupMessageEntity() }
            .onEach {
                it.sendUserAvatarUrl = imageUrlResolver.getImageUrl(it.sendUserAvatarPath)
                it.receiveUserAvatarUrl = imageUrlResolver.getImageUrl(it.receiveUserAvatarPath)
                it.responseUserAvatarUrl = imageUrlResolver.getImageUrl(it.responseUserAvatarPath)
            }

    private fun getMemberCounts(groupIds: List<String>): Map<String, Long> {
        // An empty id list returns an empty map without a query. Groups with no Normal members are
        // absent from the map, and listGroups reads that as 0.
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
        // The same query is run twice: once to count valid episodes and once to sum their audio
        // downloadFileSize. An episode without audio adds 0.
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
        // The count is taken before sorting, and the page range is computed from it with pageSize.
        val totalCount = episodes.count().find()
        // A page outside the available episodes yields no range.
        val range = Paging.pageRange(page, totalCount, pageSize) ?: return emptyList()
        return episodes
            .sort("sortOrder", if (sortAsc) SortOrder.ASCENDING else SortOrder.DESCENDING)
            .findAll()
            .subList(range.fromIndex, range.toIndex)
            .map { mapEpisodeEntity(it) }
    }

    /**
     * Groups valid episodes by album, with null under 0, and sums audio downloadFileSize.
     * isAllFinish takes one areAllEpisodesDownloaded call per album, which itself queries once per
     * episode.
     */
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
        // With no dimensions given, the video size defaults to Dimension270.
        val videoDimension = dimensions ?: VideoDimension.Dimension270.value
        val criteria =
            Criteria.And(
                Criteria.Eq("channelId", channelId),
                Criteria.Eq("status", DataStatus.Valid.value),
            )
        if (albumId != null) {
            // The album filter is optional. Without it the whole channel is listed.
            criteria.add(Criteria.Eq("albumId", albumId))
        }
        return database
            .query(DevotionalEpisodeModel::class, criteria)
            .sort("sortOrder", SortOrder.ASCENDING)
            .findAll()
            .map { entityMapper.mapperEpisodeVideoDownloadInfoEntity(it, videoDimension) }
    }

    fun getEpisodeSyncInfo(channelId: Long): SyncInfoEntity? =
        findSyncInfo(SyncDataType.Episode, channelId, SyncType.EpisodeBasicInfo)

    fun saveLink(
        type: LinkType,
        dataKey: String,
        link: String,
        expireTime: Long,
    ) {
        // Stores the link in its own write block, updating the row for this type and dataKey or
        // creating one.
        writeTransaction {
            upsertUniversalLink(
                type = type,
                dataKey = dataKey,
                expireTime = expireTime,
                link = link,
            )
        }
    }

    /**
     * Returns subscribed channels with a Valid channelStatus. getEpisodeSyncInfos builds its
     * per-channel list from this.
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
        // A videoId of 0 returns an empty list without a query.
        if (videoId == 0L) return emptyList()
        return database
            .query(
                DevotionalEpisodeVideoSubtitleModel::class,
                Criteria.Eq("videoId", videoId),
            ).findAll()
            .map { entityMapper.mapperDevotionalEpisodeVideoSubtitleEntity(it) }
    }

    /**
     * mapper is a second name for entityMapper. Both are used in this class.
     */
    val mapper = entityMapper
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
        // Starts from Normal messages. Each optional filter is added only when it is non-null or
        // non-empty, and column names come from GroupMessageModel's property names.
        val criteria = Criteria.And(
            Criteria.Eq(GroupMessageModel::status.name, GroupMessageStatus.Normal.value),
        )
        extraCriteria?.let { criteria.add(it) }
        if (!groupId.isNullOrEmpty()) {
            criteria.add(Criteria.Eq(GroupMessageModel::groupId.name, groupId))
        }
        if (!actionTypes.isNullOrEmpty()) {
            criteria.add(
                Criteria.In(GroupMessageModel::actionType.name, actionTypes.map { it.value }),
            )
        }
        if (!excludeActionTypes.isNullOrEmpty()) {
            criteria.add(
                Criteria.NotIn(GroupMessageModel::actionType.name, excludeActionTypes.map { it.value }),
            )
        }
        if (isRead != null) {
            criteria.add(Criteria.Eq(GroupMessageModel::isRead.name, isRead))
        }
        return criteria
    }

    /** 在写事务中保存频道订阅状态。 */
    fun saveSubscribedChannelStatus(entity: SubscribedChannelStatusEntity) {
        // Opens a transaction and reaches the two-argument overload above with that transaction's
        // store.
        runInTransaction { saveSubscribedChannelStatus(entity, this) }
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
        // An existing record keeps its createTime and syncType. A new one gets General as syncType
        // and now as createTime. Unlike saveSyncInfo, dataId is left untouched.
        val historyKey = getHistoryKey(type, objectId)
        val now = TimeUtils.currentTimeMillis()
        val model = findFirst(SyncInfoModel::class, SyncInfoModel::id.name, historyKey)
            ?: SyncInfoModel().apply {
                id = historyKey
                syncDataType = type.value
                syncType = SyncType.General.value
                createTime = now
            }
        // Whatever the record's previous status, it ends up Finished with the given lastSyncKey.
        model.lastSyncKey = lastSyncKey
        model.status = SyncStatus.Finished.value
        model.lastUpdateTime = now
        upsert(model)
    }

    /**
     * Reads the EpisodeContent sync row for the channel's id.
     */
    fun getEpisodeContentSyncInfo(channelId: Long): SyncInfoEntity? =
        findSyncInfo(SyncDataType.Episode, channelId, SyncType.EpisodeContent)

    /**
     * Reads the EpisodeUpdate sync row for the channel's id.
     */
    fun getEpisodeUpdateSyncInfo(channelId: Long): SyncInfoEntity? =
        findSyncInfo(SyncDataType.Episode, channelId, SyncType.EpisodeUpdate)

    /** 返回指定 id 的群组，并补全头像地址。 */
    fun getGroupsByIds(groupIds: List<String>): List<Group> {
        // An empty id list returns an empty list without a query. Unknown ids are simply missing
        // from the result.
        if (groupIds.isEmpty()) return emptyList()
        return database.query(
            GroupModel::class,
            Criteria.In(GroupModel::groupId.name, groupIds),
        ).findAll().toList().map { model ->
            val group = model.mapToGroupEntity()
            group.groupAvatarUrl = imageUrlResolver.getFullUrl(group.groupAvatarPath)
            group
        }
    }

    /** 当前用户是否是任一群组的管理员或群主。 */
    fun isGroupAdminOrOwner(): Boolean {
        // True when the current user has at least one Normal membership with role Admin or Owner.
        // All matching rows are loaded only to test for emptiness.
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
        // A missing download row counts as not downloaded. An album with no episodes returns true,
        // because none on an empty list is true.
        val episodes = getEpisodeDownloads(channelId, albumId)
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
        // Lists the episodes through the video listing with the given dimensions, but still checks
        // each episode's download row by episodeId.
        val episodes = getEpisodeVideoDownloads(channelId, albumId, dimensions)
        return episodes.none { episode ->
            findDownloadInfo(episode.episodeId)?.downloadStatus != DownloadStatus.Succeed
        }
    }

    /**
     * Opens a transaction and hands it to the two-argument saveVideoSubtitles above.
     */
    fun saveVideoSubtitles(list: List<ResponseVideoSubtitles>) = runInTransaction {
        saveVideoSubtitles(list, this)
    }

    /**
     * Opens a transaction and hands it to the two-argument saveSubscribedChannels above.
     */
    fun saveSubscribedChannels(list: List<SubscribedChannelEntity>) =
        runInTransaction { saveSubscribedChannels(list, this) }

    fun getFinishedSyncInfo(
        type: SyncDataType,
        objectId: String,
    ): SyncInfoEntity? {
        // Returns the history-keyed record only when it is Finished. An Unfinished record gives
        // null, the same as a missing one.
        val historyKey = getHistoryKey(type, objectId)
        return findByProperty(SyncInfoModel::class, SyncInfoModel::id.name, historyKey)
            ?.takeIf { it.status == SyncStatus.Finished.value }
            ?.let { mapper.mapperSyncInfoEntity(it) }
    }

    /** 返回尚无单集更新同步记录的已订阅有效频道 id。 */
    fun getSubscribedChannelIdsWithoutUpdateSync(): List<Long> {
        // A sync row in any status counts here, so a channel whose update sync has started, but
        // not finished, is already excluded.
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
        // As elsewhere, NotIn is added only when synced ids exist.
        if (syncedChannelIds.isNotEmpty()) {
            criteria.add(Criteria.NotIn(SubscribedChannelModel::channelId.name, syncedChannelIds))
        }
        return database.query(SubscribedChannelModel::class, criteria).findAll().map { it.channelId }
    }

    /** 返回指定验证类消息中非空的响应类型。 */
    fun getVerificationResponseTypes(groupId: String, messageIds: List<String>): List<String> {
        // Limited to verification action types and the given message ids in one group. Empty
        // responseType values are dropped, and duplicates are kept.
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
        // One query object serves both the row count and the summed downloadSize of rows in the
        // given statuses.
        val infos = database.query(
            DownloadInfoModel::class,
            Criteria.And(
                Criteria.Eq(DownloadInfoModel::channelId.name, channelId),
                Criteria.In(DownloadInfoModel::downloadStatus.name, downloadStatuses.map { it.value }),
            ),
        )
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
        // Every valid episode is counted, but only episodes that have a video file of the
        // requested dimensions add to the size. Example: three episodes, two with a match of 4 and
        // 6, give count 3 and size 10.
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
        // The largest channelSyncKey across all of the channel's episodes in any status, and 0
        // when there are none.
        return database.query(
            DevotionalEpisodeModel::class,
            Criteria.Eq(DevotionalEpisodeModel::channelId.name, channelId)
        ).max(DevotionalEpisodeModel::channelSyncKey.name, Long::class).find() ?: 0L
    }

    /** “我的分享”动态的查询条件。 */
    fun getMyShareFeedCriteria(): Criteria.And {
        // Matches Normal share status and the feed types in FeedType.myShareAll.
        return Criteria.And(
            Criteria.Eq("shareFeedStatus", GeneralStatus.Normal.value),
            Criteria.In("feedType", FeedType.myShareAll.map { it.value }),
        )
    }

    fun getFavouriteSyncKey2(): Long {
        // The largest favouriteSyncKey across all episodes, and 0 when there are none.
        return queryMaxLong(DevotionalEpisodeModel::class, DevotionalEpisodeModel::favouriteSyncKey.name)
    }

    fun updateGroupFeeds(groupId: String?, feedIdList: List<String>?, isExcludeFutureOrderTime: Boolean) {
        // Forwards all three arguments to the updateGroupFeeds overload that takes the
        // transaction's store.
        runInTransaction { updateGroupFeeds(groupId, feedIdList, isExcludeFutureOrderTime, this) }
    }

    /** 返回动态下的全部评论。 */
    fun getCommentsByFeedId(feedId: String): List<Comment> {
        // Returns every comment of the feed in any status, including ones deleteFeedComments
        // marked SystemDeleted.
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
        // An empty channel list returns an empty list without a query. year > 0 leaves out
        // year-less episodes. Example: before 10 and today 13 return sortOrder 13, 12 and 11 in
        // that order.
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
        // Example: 1,100 ids run three queries of 500, 500 and 100, and the results are appended
        // in chunk order.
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
        if (channelIds.isEmpty()) return emptyList()

        // Example of the wrapped case: before 360 and today 5 give sortOrder 5 down to the lowest,
        // followed by the highest down to 361. Unlike getEpisodesInDayRange, neither branch here
        // filters on year.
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
            toEndDate + afterBefore
        } else {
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
        // Passes extraCriteria first to the updateGroupMessages overload that takes the
        // transaction's store.
        runInTransaction { updateGroupMessages(extraCriteria, groupId, actionTypes, excludeActionTypes, this) }
    }

    /** 分页返回频道的有效单集。 */
    fun getEpisodesPage(
        channelId: Long,
        page: Long,
        sortAsc: Boolean,
        pageSize: Long,
    ): List<DevotionalEpisodeEntity> {
        // Lists valid episodes of one channel. The count is taken first, the page range comes from
        // PageCalculator with pageSize, and a null range gives an empty list.
        val query = database.query(
            DevotionalEpisodeModel::class,
            Criteria.And(
                Criteria.Eq(DevotionalEpisodeModel::channelId.name, channelId),
                Criteria.Eq(DevotionalEpisodeModel::status.name, DataStatus.Valid.value),
            ),
        )

        val totalCount = query.count().find()
        val pageData = PageCalculator.calculatePageRange(page, totalCount, pageSize) ?: return emptyList()

        return query.sort(
            DevotionalEpisodeModel::sortOrder.name,
            if (sortAsc) SortOrder.ASCENDING else SortOrder.DESCENDING,
        ).findAll()
            .subList(pageData.fromIndex(), pageData.toIndex()).map { toEpisodeEntity(it) }
    }

    fun WriteTransaction.saveSyncInfo(
        type: SyncDataType,
        objectId: String,
        lastSyncKey: Long,
        dataId: Long,
        isComplete: Boolean
    ) {
        // Records are found or created under the history key. A new record gets General syncType
        // and createTime now, and an existing one keeps its createTime.
        val id = getHistoryKey(type, objectId)
        val now = TimeProvider.currentTimeMillis()
        val model = findByField(SyncInfoModel::class, SyncInfoModel::id.name, id) ?: SyncInfoModel().apply {
            this.id = id; syncDataType = type.value; syncType = SyncType.General.value; createTime = now
        }
        model.lastSyncKey = lastSyncKey
        model.dataId = dataId
        // isComplete picks the status, Finished or Unfinished. dataId is overwritten each time,
        // unlike in saveFinishedSyncInfo.
        model.status = (if (isComplete) SyncStatus.Finished else SyncStatus.Unfinished).value
        model.lastUpdateTime = now
        save(model)
    }
    fun writeSyncInfo(entity: SyncInfoEntity) {
        // One timestamp is taken before the transaction and passed as createTime, so a new row's
        // create and update times are equal.
        val now = TimeProvider.currentTimeMillis()
        runInTransaction { upsertSyncInfo(entity, this@CacheWriteActions, now, this) }
    }

    /**
     * The createTime bound becomes an inclusive lower bound only when given. listOfNotNull turns a
     * null into no criterion.
     */
    fun listCommentsByUser(userId: String, createTimeFrom: Long?) =
        database.queryWhere(CommentModel::class, Criteria.And(
            Criteria.Eq(CommentModel::userId.name, userId),
            *listOfNotNull(createTimeFrom?.let { Criteria.Ge(CommentModel::createTime.name, it) }).toTypedArray()
        )).find().toList().map(::mapToCommentEntity)

    /**
     * The largest downloadOrder over all download rows, and 0 when there are none.
     */
    fun getMaxDownloadOrder() = database.query(DownloadInfoModel::class).max(DownloadInfoModel::downloadOrder.name, Long::class).find() ?: 0L

    /**
     * Returns the channel's succeeded downloads in album display order, then episode order.
     */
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

    /**
     * The aggregate is null when no rows exist, and that becomes 0.
     */
    fun <T : Any> queryMaxLong(
        clazz: KClass<T>,
        property: String
    ): Long = database.query(clazz).max(property, Long::class).find() ?: 0L

    // Merges an incoming feed into the cached share: the group entry with the same group id
    // (or feed id when the group id is empty) is replaced, otherwise the entry is appended.
    fun mergeMyShareFeed(
        existing: MyShareFeedEntity?,
        incoming: Feed
    ): MyShareFeedEntity {
        // Works on a mutable copy of the existing groups, so the existing entity's list is not
        // modified.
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
        val updatedKey = updatedGroup.groupId.ifEmpty { updatedGroup.feedId }
        val groupIndex = groups.indexOfFirst { it.groupId.ifEmpty { it.feedId } == updatedKey }
        if (groupIndex >= 0) {
            groups[groupIndex] = updatedGroup
        } else {
            groups.add(updatedGroup)
        }

        // Content fields follow the incoming feed only when there is no existing share or the
        // incoming syncKey is at least the stored shareSyncKey. Example: stored 10 with incoming 8
        // keeps the stored content, but the group entry is still replaced and the totals are
        // recomputed.
        val shouldOverrideGroupContent = existing == null || incoming.syncKey >= existing.shareSyncKey
        // shareSyncKey is the largest group syncKey and groupCount is the number of groups. The
        // status is SelfDeleted if any group is. Likes and comments are summed over groups, and
        // the existing createTime is kept when it is positive.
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

    /**
     * Returns one album's succeeded downloads in episode order.
     */
    fun listSucceededDownloadsByChannelAndAlbum(channelId: Long, albumId: Long) = database.queryWhere(
        DownloadInfoModel::class,
        Criteria.And(
            Criteria.Eq(DownloadInfoModel::channelId.name, channelId),
            Criteria.Eq(DownloadInfoModel::albumId.name, albumId),
            Criteria.Eq(DownloadInfoModel::downloadStatus.name, DownloadStatus.Succeed.value)
        )
    ).sort(DownloadInfoModel::episodeSortOrder.name to SortDirection.ASCENDING)
        .find().map { mapper.mapperDownloadInfoEntity(it) }

    /**
     * An id of 0 returns null without a query.
     */
    fun getDownloadByVideo(videoId: Long) =
        if (videoId == 0L) null else database.queryWhere(
            DownloadInfoModel::class,
            Criteria.Eq(DownloadInfoModel::videoId.name, videoId)
        ).first().find()?.let(mapper::mapperDownloadInfoEntity)

    /**
     * An id of 0 returns an empty list without a query.
     */
    fun listSubtitlesByVideo(videoId: Long) =
        if (videoId == 0L) emptyList() else database.queryWhere(
            DevotionalEpisodeVideoSubtitleModel::class,
            Criteria.Eq(DevotionalEpisodeVideoSubtitleModel::videoId.name, videoId)
        ).find().map { mapper.mapperDevotionalEpisodeVideoSubtitleEntity(it) }

    /**
     * An id of 0 returns an empty list without a query.
     */
    fun listDownloadsByAudio(audioId: Long) =
        if (audioId == 0L) emptyList() else database.queryWhere(
            DownloadInfoModel::class,
            Criteria.Eq(DownloadInfoModel::audioId.name, audioId)
        ).find().map { mapper.mapperDownloadInfoEntity(it) }

    fun WriteTransaction.queryGroupMemberJoinTime(groupId: String): Long {
        // Looks up the current user's membership in the group in any status. A missing row gives
        // 0, which replaceGroupMembers and buildFeedCriteria treat as no join time.
        val member = findFirstWhere(GroupMemberModel::class, Criteria.And(
            Criteria.Eq(GroupMemberModel::groupId.name, groupId),
            Criteria.Eq(GroupMemberModel::userId.name, userId)
        ))
        return member?.joinTime ?: 0L
    }
    /**
     * Reads the current user's join time through the main store.
     */
    fun getGroupMemberJoinTime(groupId: String) = database.queryGroupMemberJoinTime(groupId)

    /**
     * Matches a member in any status. The avatar URL is filled after mapping, and null is returned
     * when the member is not cached.
     */
    fun getGroupMember(groupId: String, userId: String) = database.queryWhere(
        GroupMemberModel::class,
        Criteria.And(
            Criteria.Eq(GroupMemberModel::groupId.name, groupId),
            Criteria.Eq(GroupMemberModel::userId.name, userId)
        )
    ).first().find()?.let(::mapToGroupMemberEntity)?.also { it.avatarUrl = imageUrlResolver.getImageUrl(it.avatarPath) }

    fun updateGroupMembers(updateList: List<GroupMember>) {
        // An empty list returns before any transaction is opened.
        if (updateList.isEmpty()) return
        runInTransaction { updateGroupMemberProfiles(updateList, this) }
    }

    fun saveEpisodeNote(episodeId: Long, content: String) {
        // Stores note content and marks the offline content valid and not dirty through
        // updateEpisodeContentDirty.
        runInTransaction { updateEpisodeContentDirty(episodeId, content, this) }
    }

    fun saveEpisodeSummary(episodeId: Long, content: String) {
        // Stores content only. The dirty and offline flags stay as they were.
        runInTransaction { updateEpisodeContent(episodeId, content, this) }
    }

    /**
     * Maps the first episode with this id, or returns null.
     */
    fun getDevotionalEpisode(episodeId: Long) = database.queryWhere(
        DevotionalEpisodeModel::class,
        Criteria.Eq(DevotionalEpisodeModel::episodeId.name, episodeId)
    ).first().find()?.let(mapper::mapperDevotionalEpisodeEntity)

    /**
     * Maps the first share record of the batch, or returns null.
     */
    fun getMyShareFeedByBatchId(shareBatchId: String) = database.queryWhere(
        MyShareFeedModel::class,
        Criteria.Eq(MyShareFeedModel::shareBatchId.name, shareBatchId)
    ).first().find()?.let(::mapToMyShareFeedEntity)

    fun listMyShareFeeds(limit: Int?, lastPageLastShareBatchId: String?): List<MyShareFeedEntity> {
        val condition = buildMyShareFeedCriteria()
        // Pagination uses the pair (shareCreateTime, shareBatchId) in descending order. If the
        // cursor batch is no longer cached, the method returns an empty list. Example: cursor
        // (100, "b") keeps rows with time < 100, or time 100 and batch id < "b".
        if (!lastPageLastShareBatchId.isNullOrEmpty()) {
            val cursor = database.queryWhere(MyShareFeedModel::class, Criteria.Eq(MyShareFeedModel::shareBatchId.name, lastPageLastShareBatchId)).first().find()
                ?: return emptyList()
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

    /**
     * The largest shareSyncKey across share records, and 0 when there are none.
     */
    fun getShareSyncKey() = queryMaxLong(MyShareFeedModel::class, MyShareFeedModel::shareSyncKey.name)

    fun removeGroups(groupIdList: List<String>) {
        // Removes the listed groups and their data in one transaction.
        runInTransaction { deleteGroups(groupIdList, this) }
    }
    fun markGroupFullySynced(groupId: String) {
        // Marks the group's members as fully synced in one transaction.
        runInTransaction { updateGroupFullySyncTime(groupId, this) }
    }
    fun countDownloadsByStatus(downloadStatuses: List<DownloadStatus>): Long {
        // An empty status list returns 0 without a query.
        if (downloadStatuses.isEmpty()) return 0L
        return database.queryWhere(
            DownloadInfoModel::class,
            Criteria.In(DownloadInfoModel::downloadStatus.name, downloadStatuses.map { it.value })
        ).count().find()
    }
    fun saveGroupActivities(groupId: String, list: List<GroupActivity>) {
        // Writes one group's activities in their own transaction. saveGroupsWithActivities calls
        // this once per group.
        runInTransaction { writeGroupActivities(groupId, list, this) }
    }
}

private fun markInvalid(list: List<Long>, writeTransaction: UserDataStore) {
    // Passes the ids with DataStatus.Invalid to saveEpisodeFavouriteStatus.
    saveEpisodeFavouriteStatus(writeTransaction, list, DataStatus.Invalid)
}

private fun saveMyShareFeeds(feeds: List<Feed>, cache: CacheWriteActions, writeTransaction: UserDataStore) {
    // Feeds without a shareBatchId are skipped. For the rest, the stored record, if any, is merged
    // with the feed through mergeMyShareFeed.
    feeds.forEach { feed ->
        if (feed.shareBatchId.isEmpty()) return@forEach
        val existing = writeTransaction.findFirstWhere(
            MyShareFeedModel::class,
            Criteria.Eq("shareBatchId", feed.shareBatchId)
        )
        val existingEntity = if (existing != null) mapToMyShareFeedEntity(existing) else null
        val entity = cache.mergeMyShareFeed(existingEntity, feed)
        // A new record is first saved holding only its batch id. copyShareFeed then fills every
        // field and saves it again, so a new batch is written twice.
        val model = existing ?: writeTransaction.save(MyShareFeedModel().apply {
            shareBatchId = entity.shareBatchId
        })
        with(cache) { writeTransaction.copyShareFeed(model, entity) }
    }
}

// Yields null when no download info exists for the file.
private fun deleteDownloadInfo(fileId: String, writeTransaction: UserDataStore): Unit? {
    // Only the first row with this fileId is deleted.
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

private fun updateSubscribedStatus(map: Map<Long, Long>, writeTransaction: UserDataStore) {
    // Only rows that are currently Subscribed are considered, and channels missing from the map
    // are left alone. Example: map {1: X} with X different from Subscribed updates channel 1,
    // which then no longer matches this query.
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
    // Every stored user activity is deleted before the new list is inserted, so no row survives
    // unless it is in the list.
    val models = writeTransaction.query(UserActivityModel::class).fetchAll().toList()
    models.forEach { model -> writeTransaction.delete(model) }
    entities.forEach { entity ->
        val model = mapToUserActivityModel(entity)
        writeTransaction.save(model)
    }
}

private fun pauseDownloads(now: Long, writeTransaction: UserDataStore) {
    // Downloads in any other status, such as Succeeded or Paused, are not touched.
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
    // Brings the cache instance into scope so its clearGroupData extension can run on the
    // transaction's store.
    with(cache) { writeTransaction.clearGroupData(groupId) }
}

private fun replaceGroups(
    groups: List<Group>,
    staleGroupIds: MutableList<String>,
    memberFullySyncTimes: MutableMap<String, Long>,
    keptGroupIds: Set<String>,
    writeTransaction: UserDataStore
) {
    // Every cached group row is deleted, including groups that arrive again, after its
    // memberFullySyncTime has been saved into the caller's map. Ids not in keptGroupIds are
    // collected as stale.
    writeTransaction.query(GroupModel::class).fetchAll().toList().forEach { model ->
        memberFullySyncTimes[model.groupId] = model.memberFullySyncTime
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
            // A recreated group keeps its previous member full-sync time, and a new group starts
            // at 0.
            memberFullySyncTime = memberFullySyncTimes[group.groupId] ?: 0L
        }
        writeTransaction.save(model)
    }
    // Only the activities of stale groups are removed here. Their members, feeds and messages
    // stay.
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
    // The current user's join time is read before any member row changes, so it can be compared
    // with the value afterwards.
    val oldJoinTime = with(cache) { writeTransaction.getGroupMemberJoinTime(groupId) }
    // A full sync deletes every member row of the group and inserts the list. Members missing from
    // the list are gone afterwards.
    if (replaceAll) {
        writeTransaction.queryWhere(
            GroupMemberModel::class,
            Criteria.Eq("groupId", groupId)
        ).fetchAll().toList().forEach { model -> writeTransaction.delete(model) }
        members.forEach { member ->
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
    } else {
        // An incremental sync upserts each member by its own groupId and userId, and leaves other
        // rows as they are.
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
    // Group data is cleared only when both join times are known and they differ. Example: 100
    // becoming 250 clears it. 0 becoming 250, on a first join, does not, and neither does a join
    // time that disappears.
    if (oldJoinTime > 0L && newJoinTime > 0L && oldJoinTime != newJoinTime) {
        with(cache) { writeTransaction.clearGroupData(groupId) }
    }
}

private fun saveGroupMessages(messages: List<GroupMessage>, writeTransaction: UserDataStore) {
    // Messages are upserted by messageId. Null text fields are stored as "", and an updated row
    // keeps its messageId.
    messages.forEach { message ->
        val existing = writeTransaction.findByField(
            GroupMessageModel::class,
            "messageId",
            message.messageId
        )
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
