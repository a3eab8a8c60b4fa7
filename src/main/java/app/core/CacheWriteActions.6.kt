package app.core

import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.SyncDataType
import com.beltelix.app.wedevotebible.constants.SyncStatus
import com.beltelix.app.wedevotebible.model.AlbumDownloadInfoEntity
import com.beltelix.app.wedevotebible.model.Criteria
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeModel
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoEntity
import com.beltelix.app.wedevotebible.model.DownloadInfoEntity
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.EpisodeDownloadInfoEntity
import com.beltelix.app.wedevotebible.model.FeedModel
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.GeneralStatus
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupActivityModel
import com.beltelix.app.wedevotebible.model.GroupAnnouncement
import com.beltelix.app.wedevotebible.model.GroupAnnouncementModel
import com.beltelix.app.wedevotebible.model.GroupFeedHistoryCursor
import com.beltelix.app.wedevotebible.model.GroupMemberModel
import com.beltelix.app.wedevotebible.model.GroupMemberStatus
import com.beltelix.app.wedevotebible.model.GroupModel
import com.beltelix.app.wedevotebible.model.GroupRoleType
import com.beltelix.app.wedevotebible.model.SaveResult
import com.beltelix.app.wedevotebible.model.SyncInfoEntity
import com.beltelix.app.wedevotebible.model.UserActivityEntity
import com.beltelix.app.wedevotebible.model.UserActivityModel
import com.beltelix.app.wedevotebible.model.UserActivityType
import com.beltelix.app.wedevotebible.model.mapToGroupActivity
import com.beltelix.app.wedevotebible.model.mapToGroupAnnouncement
import com.beltelix.app.wedevotebible.model.mapToGroupEntity
import com.beltelix.app.wedevotebible.model.mapToUserActivityEntity

/**
 * 本地数据库中分组、用户活动与灵修剧集数据的读写操作。
 */
class CacheWriteActions(
    val imageUrlResolver: SdkConfig,
    val userId: String,
    val mapper: EntityMapper,
    val cacheStore: SyncLock,
    val database: UserDataStore,
) {
    // ==================== 辅助 ====================

    fun toEpisodeEntity(model: DevotionalEpisodeModel): DevotionalEpisodeEntity {
        val audioFileModel = model.audioFile
        val audioFileEntity = audioFileModel?.let {
            // The audio entity gets only the first download info found for its audioId.
            mapper.mapperDevotionalEpisodeAudioFileEntity(it).copy(
                downloadInfo = listAudioDownloadInfos(it.audioId).firstOrNull()
            )
        }
        var videoFileEntity: DevotionalEpisodeVideoEntity? = null
        val videoId = model.videoId
        if (videoId != null) {
            val id = videoId.toLong()
            val subtitles = listVideoSubtitles(id)
            val videoDownloadInfo = getVideoDownloadInfo(id)
            val videoFileEntities = model.videoFileList.map { videoFileModel ->
                var fileEntity = mapper.mapperDevotionalEpisodeVideoFileEntity(videoFileModel)
                // Only the file whose fileId matches the video's download info gets that download
                // info. Every other file keeps what the mapper produced.
                if (videoDownloadInfo != null && videoDownloadInfo.fileId == videoFileModel.fileId) {
                    fileEntity = fileEntity.copy(downloadInfo = videoDownloadInfo)
                }
                fileEntity
            }
            // If the model has a videoId but no video files, no video entity is built. The
            // duration is taken from the first file in the list.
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
        // An empty announcement ID returns null without querying.
        if (announcementId.isEmpty()) {
            return null
        }
        val groupId = findFirstByField(GroupAnnouncementModel::class, "announcementId", announcementId)?.groupId
        // An empty stored groupId is treated the same as a missing one.
        if (!groupId.isNullOrEmpty()) {
            return groupId
        }
        return null
    }

    /** 在写事务中更新单个剧集实体 */
    fun upsertEpisode(entity: DevotionalEpisodeEntity): Boolean {
        // The result is always true; nothing from the transaction is reported back.
        writeTransaction {
            upsert(entity)
        }
        return true
    }

    /** 读取分组公告历史的同步凭证。 */
    fun getAnnouncementHistorySyncInfo(groupId: String): SyncInfoEntity? {
        return getSyncInfo(SyncDataType.GroupAnnouncementHistory, groupId)
    }

    /**
     * 按活动类型查询用户活动数据。
     *
     * @param activityType 活动类型过滤（null 表示不过滤）
     * @return 活动数据列表
     */
    fun listUserActivities(activityType: UserActivityType?, sortByPinned: Boolean): List<UserActivityEntity> {
        // With no activity type, every user activity is returned.
        val criteria = activityType?.let {
            Criteria.Eq("activityType", activityType.value)
        }
        val query = if (criteria != null) {
            this.database.queryWhere(UserActivityModel::class, criteria)
        } else {
            this.database.query(UserActivityModel::class)
        }
        // When sorting by pinned, pinned entries come first, then newer join times. Otherwise the
        // order is by join time only, newest first.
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
     * The entities must not be empty. minOf and maxOf throw NoSuchElementException on an empty
     * list, and that happens after the write transaction has already run.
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
        // An empty group ID returns an empty list without querying.
        if (groupId.isEmpty()) {
            return emptyList()
        }
        // The final order is by announction ID descending, compared as strings; the
        // sortedByDescending after mapping replaces the syncKey order from the query. Only
        // announcements with normal status are returned.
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
        // A null or empty feedTypes list means every feed type is allowed.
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
                    Clock.instance.currentTimeMillis() + 10
                )
            )
        }

        if (isOnlyLast90Days) {
            criteria.add(
                Criteria.Ge(
                    "orderTime",
                    Clock.instance.currentTimeMillis() - 7776000
                )
            )
        }

        if (isOnlyAfterJoin) {
            val joinTime = getJoinTime(groupId = groupId)
            // A join time of zero or less adds no createTime filter, so every feed in the group
            // can match.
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

        // A null or empty activityId, sessionId or userId adds no condition. The userId parameter
        // here shadows the class property.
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
        val group = this.database.findByField(GroupModel::class, "groupId", groupId)
            ?.mapToGroupEntity()
        // The role, member count and avatar URL are filled in only when the group is found.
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
        // Only a membership with normal status counts. If there is none, or the stored role cannot
        // be read, the result is Unknown.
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
        return this.database.findByField(GroupActivityModel::class, "activityId", activityId)
            ?.mapToGroupActivity()
    }

    /** 查询分组动态流的已同步游标。 */
    fun getFeedSyncKey(groupId: String): Long {
        val syncInfo = getSyncInfoModel(SyncDataType.GroupFeedStream, groupId)
        if (syncInfo != null) {
            return syncInfo.lastSyncKey
        }
        // When there is no stream sync record, the fallback is the sum of syncKey over the group's
        // cached feeds.
        return this.database.sumWhere(
            FeedModel::class,
            Criteria.Eq("groupId", groupId),
            "syncKey"
        )
    }

    /** 批量获取当前用户在多个分组中的角色类型。 */
    fun getGroupRoleTypes(groupIds: List<String>): Map<String, GroupRoleType> {
        if (groupIds.isEmpty()) {
            return emptyMap()
        }
        // Only memberships with normal status for the current user are used. Groups with no such
        // row are left out of the map. If a group has duplicate rows, the last one read wins.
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
        writeTransaction {
            batchUpdateFavourite(favouriteEpisodes)
        }
        // The same rule applies here: an empty list throws after the transaction has run. For
        // favouriteSyncKey values 5 and 2 the result is SaveResult(2, 2, 5).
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
        // Only groups whose role has admin privilege are kept. The filtering is done in memory
        // over every cached group.
        return listGroups().filter {
            it.roleType.hasAdminPrivilege
        }
    }

    /** 查询本地已缓存的分组列表，不分页；没有分组时返回空列表。 */
    fun listGroups(): List<Group> {
        // Groups are ordered by the order field, highest first.
        val models = database.query(GroupModel::class)
            .orderBy("order", SortDirection.DESCENDING).list().toList()
        if (models.isEmpty()) {
            return emptyList()
        }
        val groupIds = models.map { it.groupId }
        // Role types and member counts are fetched once for all groups, not one query per group.
        val roleTypeMap = getGroupRoleTypes(groupIds)
        val memberCountMap = getMemberCounts(groupIds)
        return models.map { model ->
            val group = model.mapToGroupEntity()
            // A group with no matching membership gets Unknown.
            group.roleType = roleTypeMap[group.groupId] ?: GroupRoleType.Unknown
            // A group with no member count entry gets 0.
            group.memberCounts = memberCountMap[group.groupId]?.toLong() ?: 0L
            group.groupAvatarUrl = imageUrlResolver.resolve(group.groupAvatarPath)
            group
        }
    }

    fun listAlbumDownloadInfos(
        channelId: Long,
        dimensions: Long
    ): List<AlbumDownloadInfoEntity> {
        // Only valid episodes of the channel are counted.
        return this.database.queryWhere(DevotionalEpisodeModel::class, Criteria.And(
            *emptyArray<Criteria>().plus(Criteria.Eq("channelId", channelId))
                .plus(Criteria.Eq("status", DataStatus.Valid.value))
        )).orderBy("albumId", SortDirection.ASCENDING).list().groupBy {
            // Episodes with no albumId are grouped together under album 0.
            it.albumId ?: 0L
        }.map { (albumId, episodes) ->
            val firstEpisode = episodes.first()
            // Each episode adds only the size of its file with the requested dimensions. An
            // episode without such a file adds 0.
            val totalSize = episodes.sumOf { episode ->
                episode.videoFileList.find { it.dimensions == dimensions }?.downloadFileSize ?: 0L
            }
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
        // Only valid episodes of this channel and album are listed, ordered by sortOrder
        // ascending.
        return this.database.queryWhere(DevotionalEpisodeModel::class, Criteria.And(
            *emptyArray<Criteria>().plus(Criteria.Eq("channelId", channelId)).plus(Criteria.Eq("albumId", albumId)).plus(Criteria.Eq("status", DataStatus.Valid.value))
        )).orderBy("sortOrder", SortDirection.ASCENDING).list().map { episode ->
            mapper.mapperEpisodeAudioDownloadInfoEntity(episode)
        }
    }
}
