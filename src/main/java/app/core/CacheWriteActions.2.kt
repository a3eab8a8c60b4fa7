package app.core

import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.SyncDataType
import com.beltelix.app.wedevotebible.model.CommentModel
import com.beltelix.app.wedevotebible.model.Criteria
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeModel
import com.beltelix.app.wedevotebible.model.DownloadInfoEntity
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedModel
import com.beltelix.app.wedevotebible.model.GeneralStatus
import com.beltelix.app.wedevotebible.model.GroupActionType
import com.beltelix.app.wedevotebible.model.GroupActivityModel
import com.beltelix.app.wedevotebible.model.GroupAnnouncementModel
import com.beltelix.app.wedevotebible.model.GroupMemberModel
import com.beltelix.app.wedevotebible.model.GroupMessageModel
import com.beltelix.app.wedevotebible.model.GroupMessageStatus
import com.beltelix.app.wedevotebible.model.GroupModel
import com.beltelix.app.wedevotebible.model.LinkType
import com.beltelix.app.wedevotebible.model.SubscribedChannelEntity
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusEntity
import com.beltelix.app.wedevotebible.model.SyncInfoEntity
import com.beltelix.app.wedevotebible.model.SyncInfoModel
import com.beltelix.app.wedevotebible.model.UniversalLinkModel
import com.beltelix.app.wedevotebible.network.model.ResponseVideoSubtitles

class CacheWriteActions(
    val cacheStore: CacheStore,
    val userId: String,
    val mapper: EntityMapper,
    val lazyDatabase: LazyValue<AppDatabase>,
    val cleaner: CacheCleaner,
    val accountStore: UserAccountStore,
    val sdkConfig: SdkConfig,
) {

    /** 保存单个 Episode. */
    fun upsertDevotionalEpisode(episode: DevotionalEpisodeEntity, writeTransaction: UserDataStore): Unit = writeTransaction.run {
        // A single upsert passes true, while saveDevotionalEpisodes passes false for each episode.
        // saveDevotionalEpisodesSynced passes true for each one.
        saveEpisode(writeTransaction, episode, true)
    }

    /** 保存 Episode 列表. */
    fun saveDevotionalEpisodes(episodes: List<DevotionalEpisodeEntity>, writeTransaction: UserDataStore) = writeTransaction.run {
        episodes.forEach {
            saveEpisode(writeTransaction, it, false)
        }
    }

    /** 保存下载信息. */
    fun saveDownloadInfo(downloadInfo: DownloadInfoEntity, writeTransaction: UserDataStore): Unit = writeTransaction.run {
        saveDownloadInfo(writeTransaction, mapper, downloadInfo)
    }

    /** Episode 已存在时标记为有效，否则以离线内容有效的状态插入. */
    fun upsertEpisodeValid(syncEpisode: DevotionalEpisodeEntity, writeTransaction: UserDataStore): Unit = writeTransaction.run {
        // An existing episode only gets its favourite status set to Valid, and its other fields
        // are left as they are. A new episode is stored with valid offline content, a downloadTime
        // of 0, and create and update times set to now.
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
            saveEpisode(writeTransaction, it, true)
        }
    }

    /** 更新 Episode 内容，并标记离线内容为有效. */
    fun updateEpisodeContentDirty(episodeId: Long, newContent: String?, writeTransaction: UserDataStore) = writeTransaction.run {
        // Marks the row dirty as Invalid and its offline content as Valid. When no episode
        // matches, nothing is written and the block yields null.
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
        // Only content changes here. Dirty and offline status are kept, and a missing episode is
        // skipped.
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
        saveSubscribedChannelStatus(writeTransaction, mapper, userChannel)
    }

    /** 保存订阅频道列表. */
    fun saveSubscribedChannels(subscribedChannels: List<SubscribedChannelEntity>, writeTransaction: UserDataStore) = writeTransaction.run {
        subscribedChannels.forEach {
            saveSubscribedChannel(writeTransaction, mapper, it)
        }
    }

    /** 保存 Feed 评论，完成时记录同步信息. */
    fun saveFeedComments(
        comments: List<CommentModel>, done: Boolean, groupId: String, lastSyncKey: Long, writeTransaction: UserDataStore
    ) = writeTransaction.run {
        comments.forEach {
            upsertComment(it)
        }
        // Sync info is written only when done is true, so an interrupted run does not record the
        // history as finished.
        if (done) {
            saveFinishedSyncInfo(SyncDataType.FeedCommentEditHistory, groupId, lastSyncKey)
        }
    }

    /** 忽略掉 Group 活动. */
    fun ignoreGroupActivity(
        groupId: String, activityId: String, activityType: String, writeTransaction: UserDataStore
    ) = writeTransaction.run {
        // The first activity matching group, id and type is ignored. A missing activity is skipped
        // without error.
        val activity = this.queryWhere(
            GroupActivityModel::class,
            Criteria.And(
                Criteria.Eq("groupId", groupId), Criteria.Eq("activityId", activityId), Criteria.Eq("activityType", activityType)
            )
        ).findAll().firstOrNull()
        if (activity != null) activity.ignore = true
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
        announcements.forEach {
            this.save(it)
        }
        // The history is recorded as finished only after every announcement in this batch has been
        // saved.
        if (done) {
            saveFinishedSyncInfo(SyncDataType.GroupAnnouncementHistory, groupId, lastSyncKey)
        }
    }

    /** 更新群内的 Feed 讨论列表. */
    fun saveGroupFeeds(
        groupId: String, feeds: List<Feed>, lastSyncKey: Long, dataId: Long, done: Boolean, writeTransaction: UserDataStore
    ): Unit = writeTransaction.run {
        // The stream sync info is seeded only the first time a group's history arrives, so a later
        // history page never moves the stream position back. It is seeded from the sum of syncKey
        // over the group's cached feeds.
        if (findSyncInfoById(SyncDataType.GroupFeedStream, groupId) == null) {
            val currentNext = this.sumBy(FeedModel::class, Criteria.Eq("groupId", groupId), "syncKey")
            saveSyncInfo(
                SyncDataType.GroupFeedStream, groupId, currentNext, 0L, true
            )
        }
        // History pages pass true and feed pages pass false to upsertFeeds. The stream position is
        // then saved from the page's syncKey.
        upsertFeeds(feeds, true)
        saveSyncInfo(SyncDataType.GroupFeedHistory, groupId, lastSyncKey, dataId, done)
    }

    /** 更新群内的 Feed 分页列表. */
    fun saveGroupFeedPage(
        groupId: String, feeds: List<Feed>, syncKey: Long, writeTransaction: UserDataStore
    ): Unit = writeTransaction.run {
        upsertFeeds(feeds, false)
        saveSyncInfo(
            SyncDataType.GroupFeedStream, groupId, syncKey, 0L, true
        )
    }

    /** 更新或插入 UniversalLink. */
    fun upsertUniversalLink(linkType: LinkType, dataKey: String, expiredTime: Long, linkUrl: String?, writeTransaction: UserDataStore) {
        // At most one link is kept per linkType and dataKey. An existing link has its URL and
        // expiry replaced.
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
        val userFav = writeTransaction.queryWhere(UniversalLinkModel::class, Criteria.And(Criteria.Eq("linkType", linkType.value), Criteria.Eq("dataKey", dataKey))).first().find()
        if (userFav == null) return
        // An expiredTime of 0 or less means the link never expires. An expired record is deleted,
        // and videoPos is left unchanged, so the caller sees the same result as for no record.
        if (userFav.expiredTime > 0L && userFav.expiredTime < AppClock.currentTime()) {
            writeTransaction.delete(userFav)
        } else {
            videoPos.value = userFav.linkUrl
        }
    }

    /** 更新或插入同步信息. */
    fun upsertSyncInfo(model: SyncInfoEntity, cacheWriteActions: CacheWriteActions, createTime: Long, writeTransaction: UserDataStore) = writeTransaction.run {
        // The record is matched on syncDataType, dataId and syncType together. A match keeps its
        // createTime and only moves lastSyncKey, status and lastUpdateTime. With no match, a new
        // record is mapped with both times set to createTime.
        this.queryWhere(
            SyncInfoModel::class,
            Criteria.And(
                Criteria.Eq("syncDataType", model.syncDataType),
                Criteria.Eq("dataId", model.dataId),
                Criteria.Eq("syncType", model.syncType),
            )
        ).first().find()?.apply {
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
        // Only normal, unread feeds are matched. A null or empty groupId or feedIds adds no
        // filter, so those calls can mark feeds across all groups.
        val criteria = Criteria.And(
            Criteria.Eq("feedStatus", GeneralStatus.Normal.value), Criteria.Eq("isRead", false)
        )
        groupId?.let { if (it.isNotEmpty()) criteria.add(Criteria.Eq("groupId", it)) }
        feedIds?.let { if (it.isNotEmpty()) criteria.add(Criteria.In("feedId", it)) }
        if (markAll) {
            // orderTime is compared in seconds, so the millisecond clock is divided by 1000. With
            // markAll, only feeds ordered strictly before now are marked. For example, at
            // 1700000000500 ms the bound is 1700000000, so a feed ordered in that same second
            // stays unread.
            val orderTime = (AppClock.currentTimeMillis() / 1000L)
            criteria.add(Criteria.Lt("orderTime", orderTime))
        }
        // Results are copied into a list before saving, so the rows are not changed while the
        // query is being read.
        writeTransaction.queryWhere(FeedModel::class, criteria).findAll().toList().forEach {
            it.isRead = true
            writeTransaction.save(it)
        }
    }

    /** 标记符合条件的 GroupMessage 为已读. */
    fun markGroupMessagesRead(
        moreCriteria: Criteria?, groupId: String?, actionTypes: List<GroupActionType>?, excludeActionTypes: List<GroupActionType>?, writeTransaction: UserDataStore
    ) = writeTransaction.run {
        // A null moreCriteria is skipped. A null or empty groupId, actionTypes or
        // excludeActionTypes adds no filter, so the narrowest call marks every normal unread
        // message.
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
            saveVideoSubtitles(writeTransaction, it)
        }
    }

    /** 移除群组及其成员、活动、Feed、评论和消息. */
    fun deleteGroups(groupIds: List<String>, writeTransaction: UserDataStore) {
        // Each group's rows are removed in turn: the group, its members, its activities, its feeds
        // with their comments, then its messages.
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
            writeTransaction.queryWhere(FeedModel::class, Criteria.Eq("groupId", it)).findAll().toList().forEach { feed ->
                val feedId = feed.feedId
                writeTransaction.delete(feed)
                // feedId is read before the feed row is deleted, and is then used to remove that
                // feed's comments.
                writeTransaction.queryWhere(CommentModel::class, Criteria.Eq("feedId", feedId)).findAll().toList().forEach {
                    writeTransaction.delete(it)
                }
            }
            // Group messages whose actionType is Remove or Delete are kept when the group is
            // purged. Every other message of the group is deleted.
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
        // If the group is not cached, no sync time is recorded.
        val group = writeTransaction.findByField(GroupModel::class, "groupId", groupId) as GroupModel?
        if (group == null) return
        group.memberFullySyncTime = AppClock.now()
        writeTransaction.save(group)
    }
}
