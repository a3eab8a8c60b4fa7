package app.core

import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.model.Comment
import com.beltelix.app.wedevotebible.model.CommentModel
import com.beltelix.app.wedevotebible.model.Criteria
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalDownloadedAlbumEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeModel
import com.beltelix.app.wedevotebible.model.DownloadInfoEntity
import com.beltelix.app.wedevotebible.model.DownloadInfoModel
import com.beltelix.app.wedevotebible.model.DownloadedChannelInfoEntity
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.EpisodeContentSyncInfo
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedModel
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupActivityModel
import com.beltelix.app.wedevotebible.model.GroupComplexInfo
import com.beltelix.app.wedevotebible.model.GroupMember
import com.beltelix.app.wedevotebible.model.GroupMemberModel
import com.beltelix.app.wedevotebible.model.MyShareFeedEntity
import com.beltelix.app.wedevotebible.model.MyShareFeedModel
import com.beltelix.app.wedevotebible.model.mapToCommentEntity
import com.beltelix.app.wedevotebible.model.mapToFeedEntity

// Manages cached group, channel, feed and download data inside write transactions.
class CacheWriteActions(
    val imageUrlResolver: SdkConfig,
    val mapper: EntityMapper,
    val cacheStore: CacheStore,
    val preferences: Preferences,
    val database: WriteTransaction,
) {

    fun copyShareFeed(
        transaction: WriteTransaction,
        model: MyShareFeedModel,
        entity: MyShareFeedEntity,
    ) {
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
            // The model's group list is rebuilt from the entity, so groups missing from the entity
            // are dropped. A null entity list leaves it empty.
            groups.clear()
            entity.groups?.forEach { groups.add(transaction.mapToShareGroupModel(it)) }
        }
        // The model is saved through the given transaction, not through database.
        transaction.save(model)
    }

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

    fun getComment(feedId: String, commentId: String): Comment? {
        val model = database.queryWhere<CommentModel>(
            Criteria.And(Criteria.Eq("feedId", feedId), Criteria.Eq("commentId", commentId))
        ).first().getOrNull()
        return model?.mapToCommentEntity()
    }

    fun saveGroupsWithActivities(groupInfoList: List<GroupComplexInfo>) {
        // Entries with a null info are dropped here, and in the activities loop below as well.
        val groupList = groupInfoList.mapNotNull { it.info }
        val existingGroupIds = groupList.map { it.groupId }.toHashSet()
        val memberSyncStatus = mutableMapOf<String, Long>()
        val groupMemberList = mutableListOf<GroupMember>()

        // 调用核心替换逻辑
        runInTransaction {
            // replaceGroups fills memberSyncStatus and groupMemberList inside the transaction.
            // They have to be populated before the groups are copied below.
            replaceGroups(groupList, groupMemberList, memberSyncStatus, existingGroupIds, it)
        }

        // Save the group
        saveGroups(
            groupList.map {
                // This copies each group so the entries in groupList are not changed. Groups with
                // no recorded member sync get memberFullySyncTime 0.
                it.copy().apply {
                    memberFullySyncTime = memberSyncStatus[it.groupId] ?: 0L
                    order = it.order
                    // The avatar URL is resolved from the stored path every time groups are saved.
                    groupAvatarUrl = imageUrlResolver.resolve(groupAvatarPath)
                }
            }
        )

        // Activities are saved per group after the groups themselves, one call per group that has
        // info. A null activities list is passed as empty.
        for (groupInfo in groupInfoList) {
            groupInfo.info?.groupId?.let { groupId ->
                saveGroupActivities(groupId, groupInfo.activities.orEmpty())
            }
        }
    }

    fun getFeed(feedId: String, isLoadComments: Boolean): Feed? {
        val feedModel = database.findByField<FeedModel>("feedId", feedId) ?: return null
        val feed = feedModel.mapToFeedEntity()
        // Comments are loaded only for feed types listed in FeedType.getAll().
        // buildStructuredComments runs on the comments just assigned.
        if (isLoadComments && FeedType.getAll().contains(feed.feedTypeEnum)) {
            feed.comments = getCommentsByFeedId(feedId)
            feed.buildStructuredComments()
        }

        return feed
    }

    fun saveChannelStatuses(channelList: List<DevotionalChannelEntity>) {
        // If channelIds repeat, the last status in the list wins.
        val channelStatusMap = channelList.associate { it.channelId to it.status }
        runInTransaction { updateSubscribedStatus(channelStatusMap, it) }
    }

    fun getEpisodeSyncInfos(): List<EpisodeContentSyncInfo> {
        // With no subscribed channels this returns an empty list and skips the per-channel
        // queries.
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
        // The outer instance is captured as cache because inside the transaction lambda, `this`
        // may refer to something else.
        val cache = this
        runInTransaction {
            replaceGroupMembers(cache, groupId, isFullySync, list, it)
        }
    }

    fun getDownloadInfo(episodeId: Long): DownloadInfoEntity? {
        return database.queryWhere<DownloadInfoModel>(Criteria.Eq("episodeId", episodeId))
            .first().getOrNull()
            ?.let { mapper.mapperDownloadInfoEntity(it) }
    }

    private class AlbumOrderComparator : Comparator<DevotionalDownloadedAlbumEntity> {
        override fun compare(
            album1: DevotionalDownloadedAlbumEntity, album2: DevotionalDownloadedAlbumEntity
        ): Int {
            // Names that start with a letter sort before all others. Ties are broken
            // case-insensitively and then by exact text, so "apple" < "Banana" < "banana" < "1st".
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
            val oldActivities = transaction.queryWhere<GroupActivityModel>(
                Criteria.Eq("groupId", groupId)
            ).fetch().toList()
            // The ignore flags are captured before any row is written. A new row inherits isIgnore
            // from an earlier cached activity with the same key and defaults to false otherwise.
            val activityIgnoredStatusMap = oldActivities.associate {
                "${it.activityId}_${it.activityType}" to it.isIgnore
            }

            // Activities are keyed by "activityId_activityType", so the same id under two types
            // counts as two rows. Any cached activity whose key is missing from this list is
            // deleted after the loop, which means an empty list clears every activity of the
            // group.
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
                    activity.activityTimezone != -999 -> activity.activityTimezone
                    oldModel != null -> oldModel.activityTimezone
                    else -> -999
                }
                // Updating the matched row in place keeps its isIgnore untouched. Only new rows
                // copy it from the snapshot.
                if (oldModel != null) {
                    oldModel.apply {
                        activityId = activity.activityId
                        activityType = activity.activityType
                        this.groupId = activity.groupId
                        activityName = activity.activityName
                        activityAvatarPath = activity.activityAvatarPath.orEmpty()
                        activitySquareAvatarPath = activity.activitySquareAvatarPath.orEmpty()
                        activityUserCount = activity.activityUserCount
                        activityJoined = activity.activityJoined
                        // Each photo is wrapped in backticks and joined with commas, e.g.
                        // ["a","b"] becomes "`a`,`b`". A null list becomes an empty string.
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
                        isIgnore =
                            activityIgnoredStatusMap["${activity.activityId}_${activity.activityType}"]
                                ?: false
                    }
                    transaction.save(newModel)
                }
            }
            // This uses the oldActivities snapshot taken before the loop, so rows saved above are
            // never picked up here. Only stale keys are removed.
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
            val memberIds = members.map { it.userId }
            transaction.queryWhere<GroupMemberModel>(
                Criteria.In("userId", memberIds)
            ).fetch().toList().forEach { model ->
                val newMember = members.firstOrNull { it.userId == model.userId } ?: return@forEach

                val nickName = newMember.nickName
                val avatarPath = newMember.avatarPath
                // An empty nickname or a null/empty avatar path leaves the cached value as it is,
                // so sparse member payloads never blank out a profile.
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
}
