package app.core

import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.constants.SortType
import com.beltelix.app.wedevotebible.constants.SyncDataType
import com.beltelix.app.wedevotebible.constants.SyncType
import com.beltelix.app.wedevotebible.model.Comment
import com.beltelix.app.wedevotebible.model.CommentModel
import com.beltelix.app.wedevotebible.model.Criteria
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeModel
import com.beltelix.app.wedevotebible.model.DownloadInfoEntity
import com.beltelix.app.wedevotebible.model.DownloadInfoModel
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedFields
import com.beltelix.app.wedevotebible.model.FeedModel
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.GeneralStatus
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupActivityModel
import com.beltelix.app.wedevotebible.model.GroupActivityStatus
import com.beltelix.app.wedevotebible.model.GroupActivityType
import com.beltelix.app.wedevotebible.model.GroupMemberModel
import com.beltelix.app.wedevotebible.model.GroupModel
import com.beltelix.app.wedevotebible.model.LinkType
import com.beltelix.app.wedevotebible.model.PrayPracticeStatus
import com.beltelix.app.wedevotebible.model.SyncInfoEntity
import com.beltelix.app.wedevotebible.model.SyncInfoModel
import com.beltelix.app.wedevotebible.model.mapToCommentModel
import com.beltelix.app.wedevotebible.model.mapToFeedEntity
import com.beltelix.app.wedevotebible.model.mapToGroupActivity
import kotlin.reflect.KClass

internal class CacheWriteActions(
    private val lazyDatabase: Executor2,
    private val imageUrlResolver: SdkConfig,
    private val cleaner: SqlDriver,
    private val accountProvider: () -> UserAccountStore,
    private val database: UserDataStore,
    private val mapper: EntityMapper,
    private val cacheStore: Mutable<CacheSnapshot>,
    private val userId: String,
) {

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
        runInTransaction {
            upsertDevotionalEpisode(entity, this)
        }
    }

    fun getLinkData(type: LinkType, dataKey: String): String? {
        // The transaction block cannot return a value, so the result is passed out through this
        // holder. It stays null when no link is found.
        val urlRef = EpisodeListRef<String?>()
        runInTransaction {
            findLinkUrl(type, dataKey, urlRef, this)
        }
        return urlRef.value
    }

    fun getDownloadInfo(fileId: String): DownloadInfoEntity? =
        database.queryWhere(DownloadInfoModel::class, Criteria.Eq("fileId", fileId))
            .first().find()?.let { mapper.mapperDownloadInfoEntity(it) }

    fun removeDownloadInfo(fileId: String) {
        runInTransaction {
            deleteDownloadInfo(fileId, this)
        }
    }

    fun queryDownloadInfos(page: Long): List<DownloadInfoEntity> {
        val query = database.queryWhere(
            DownloadInfoModel::class,
            Criteria.Ne("downloadStatus", DownloadStatus.Succeed.value),
        )
        // Counting first lets pageRange turn the page number into indexes. A page beyond the total
        // gives null and an empty list.
        val total = (query.count().find() as Long)
        val result = PageCalculator.pageRange(page, total) ?: return emptyList()
        // The three-key sort keeps page slices stable between calls. Every page re-fetches the
        // full sorted result and cuts out one slice.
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
        // Keyset paging on orderTime. The bound is strict, so the feed carrying lastPageOrder is
        // not returned again. Its direction follows sortType: after it for Asc, before it for
        // Desc.
        if (sortType == SortType.Asc && lastPageOrder != null) {
            criteria.add(Criteria.Gt("orderTime", lastPageOrder))
        }else if (sortType == SortType.Desc && lastPageOrder != null) {
            criteria.add(Criteria.Lt("orderTime", lastPageOrder))
        }
        val queryResult = database.queryWhere(FeedModel::class, criteria).sort(
            "orderTime" to if (sortType == SortType.Asc) SortOrder2.ASCENDING else SortOrder2.DESCENDING,
        ).let {
            // A null limit returns every matching feed.
            if (limit != null) it.limit(limit) else it
        }.find().toList().map { mapToFeedEntity(it) }
        if (isLoadComments) {
            // Only feeds whose type is in FeedType.all get comments attached. Other feeds in the
            // result keep their comments unchanged.
            val feedList = queryResult.filter { FeedType.all.contains(it.feedTypeEnum) }
            feedList.forEach { feed ->
                feed.comments = getCommentsByFeedId(feed.feedId)
                // Runs after comments is assigned, so the structure is built from the freshly
                // loaded list.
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
        // Always counts only normal-status feeds and ignores activity, session and user filters,
        // unlike queryFeeds.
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
        // An empty list returns 0 without querying, so an empty In filter never reaches the
        // database.
        if (groupIds.isEmpty()) return 0
        val criteria = Criteria.And(
            Criteria.Eq("feedStatus", GeneralStatus.Normal.value),
            Criteria.In("groupId", groupIds),
        )
        // Null and empty strings are treated alike. Either one leaves the field unfiltered.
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
            // Seconds derived from the millisecond clock, so orderTime is compared in seconds. For
            // example, 1700000000123 ms gives 1700000000.
            val ntpTime = Clock.nowMillis() / 1000
            criteria.add(Criteria.Lt("orderTime", ntpTime))
        }
        if (isOnlyLast90Days) {
            val currentTime = Clock.nowSeconds()
            // 90 days is 7,776,000 seconds (90 * 86400). The lower bound is inclusive and the
            // future cutoff above is exclusive.
            criteria.add(Criteria.Ge("orderTime", currentTime - (90 * 24 * 60 * 60)))
        }
        if (!excludeUserId.isNullOrEmpty()) {
            // Drops feeds written by excludeUserId, so the author's own posts are not counted as
            // unread.
            criteria.add(FeedFields.notAuthoredBy(excludeUserId))
        }
        return database.queryWhere(
            FeedModel::class,
            criteria,
        ).count().find()
    }

    fun resetGroupFeedSync(groupId: String) {
        runInTransaction {
            clearGroupData(groupId, this)
        }
    }

    fun enqueueCleanup() {
        lazyDatabase.execute(CleanupTask(cleaner))
    }

    /**
     * Returns the members' `syncKey` aggregate for [group], or 0 when its members were never
     * fully synced or the full-sync interval has passed.
     */
    fun getMemberSyncKey(group: GroupModel): Long {
        val fullySyncInterval = this.imageUrlResolver.config().fullySyncGroupMemberInterval
        // A zero memberFullySyncTime means members were never fully synced. The elapsed check is
        // inclusive: if the interval is 3600 and exactly 3600 s have passed, 0 is returned and a
        // full sync is forced.
        if (group.memberFullySyncTime == 0L ||
            (Clock.nowSeconds() - group.memberFullySyncTime) >= fullySyncInterval) {
            return 0L
        }
        // The summed syncKey of cached members serves as an incremental sync marker for the group.
        return database.sumWhere(
            GroupMemberModel::class,
            Criteria.Eq("groupId", group.groupId),
            "syncKey",
        )
    }

    /**
     * These fields are set explicitly from the source after copy().
     */
    fun copyGroupWithFields(from: Group): Group = from.copy().apply {
        memberFullySyncTime = from.memberFullySyncTime
        order = from.order
        roleType = from.roleType
        // Keeps an already-resolved avatar URL. It resolves one from groupAvatarPath only when the
        // URL is empty.
        groupAvatarUrl = groupAvatarUrl.ifEmpty {
            this@CacheWriteActions.imageUrlResolver.resolveImageUrl(from.groupAvatarPath)
        }
    }

    /**
     * Returns false when no account or basic entity exists for userId. Otherwise it reports
     * whether the transaction updated any member record.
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
        // With no cached groups there is nothing to filter by, so the query is skipped.
        val groups = listGroups()
        if (groups.isEmpty()) return emptyList()
        val groupIds = groups.map(Group::groupId)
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
     * Rows are first read by descending order. PrayActivityComparator then sets the final order.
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
     * Returns activity IDs for every status and type in the group.
     */
    fun queryActivityIds(groupId: String): List<String> =
        database.queryWhere(
            GroupActivityModel::class,
            Criteria.Eq("groupId", groupId),
        ).find().map(GroupActivityModel::activityId).toMutableList()

    /**
     * A plan activity counts as active when it is running or waiting to run.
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

    /**
     * Must be called inside a write transaction, and writes go through the passed store. Deleting
     * the history sync record makes the group's feed history sync start from scratch.
     */
    fun deleteGroupFeedHistory(
        writeTransaction: UserDataStore,
        groupId: String,
    ) {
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

    /**
     * Soft delete: comments are marked SystemDeleted rather than removed. Comments already in
     * another status are left untouched.
     */
    fun deleteFeedComments(
        writeTransaction: UserDataStore,
        feedId: String,
    ) {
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

    /**
     * Copies all fields onto an existing row with the same commentId, or maps a new model when
     * none exists. Nothing is saved here; the caller must save the returned model inside the
     * transaction.
     */
    fun upsertComment(writeTransaction: UserDataStore, entity: Comment): CommentModel {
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

}
