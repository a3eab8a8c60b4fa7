/*
 * Pulls group data from the group repository into the per-user write cache: messages, feeds, feed
 * history, activities, announcements and feed comments. runSyncTasks and the three internal entry
 * points each take syncMutex and then call the private sync helpers. Those helpers page through
 * server cursors, check each page and save it through identity.value. matchesIdentity(identity) is
 * checked before writes and after network calls, so a page fetched for an identity that no longer
 * matches is dropped. doSyncDataLocked drives the full pass from the status list, then hands the
 * group ids and group/member pairs it collected to ensureGlobalDataReady.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupFeedHistorySyncOutcome
import com.beltelix.app.wedevotebible.model.GroupMember
import com.beltelix.app.wedevotebible.model.GroupMessage
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Holds syncMutex and unavailableHistoryKeys, the state shared by every sync entry point of one
 * instance.
 */
class GroupSyncModule(
    syncBl: SyncBusinessLogic
) : SyncModule(syncBl) {

    override suspend fun uploadChanges() {
        return
    }

    /**
     * Returns the fixed syncApiTypes field, so the same five types are reported on every call.
     */
    override fun getSyncApiTypes(): Set<ApiType> {
        return syncApiTypes
    }

    /**
     * Runs the full pass under syncMutex. A kotlinx Mutex is not reentrant, so code running inside
     * doSyncDataLocked must not call runSyncTasks, ensureGroupFeedHistory, syncPrayActivities or
     * syncReflectionFeeds, or it would suspend forever waiting for its own lock.
     */
    override suspend fun runSyncTasks(statusList: Set<ApiStatusEntity>): SyncResult {
        return syncMutex.withLock {
            doSyncDataLocked(statusList)
        }
    }

    override fun getCurrentSessionKey(): Any? {
        return getDataRepository().getSessionKey()
    }

    /**
     * Runs one feed history sync under syncMutex and turns every non-cancellation failure into a
     * failed SyncResult instead of throwing. A mismatched identity yields a plain success with no
     * flags. Only the Synced outcome sets hasFeeds and sends SyncFinished; NotReady, Skipped and
     * Unavailable return success silently.
     */
    internal suspend fun ensureGroupFeedHistory(
        groupId: String,
        identity: RepoIdentity<CacheWriteActions>
    ): SyncResult {
        return syncMutex.withLock {
            if (!matchesIdentity(identity)) {
                return@withLock SyncResult.success()
            }
            var result = SyncResult.success()
            try {
                val outcome = syncGroupFeedHistory(groupId, identity)
                if (outcome == GroupFeedHistorySyncOutcome.Synced) {
                    result.dataState.hasFeeds = true
                    getChangeNotifier().notify(DataType.SyncFinished, 1)
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown so the coroutine still stops instead of reporting a
                // failed result.
                if (e is CancellationException) throw e
                result = SyncResult.failed(e)
            }
            result
        }
    }

    /**
     * Reads the "userId:groupId" keys that syncGroupFeedHistory adds on code 994 and removes once
     * a history pass completes; it takes no lock. For example, user u1 and group g7 give the key
     * "u1:g7".
     */
    fun isHistoryUnavailable(
        userId: String,
        groupId: String
    ): Boolean = unavailableHistoryKeys.contains("$userId:$groupId")

    /**
     * Unlike ensureGroupFeedHistory, exceptions from syncGroupActivityList propagate to the
     * caller. SyncFinished is sent whenever the identity still matches after the fetch, even when
     * the list came back empty and hasActivities stays false.
     */
    internal suspend fun syncPrayActivities(
        groupId: String,
        identity: RepoIdentity<CacheWriteActions>
    ): SyncResult {
        return syncMutex.withLock {
            if (!matchesIdentity(identity)) {
                return@withLock SyncResult.success()
            }
            val activities = syncGroupActivityList(groupId, identity)
            // Checked again because the identity can stop matching while the fetch is suspended.
            if (!matchesIdentity(identity)) {
                return@withLock SyncResult.success()
            }
            SyncResult.success().also { result ->
                result.dataState.hasActivities = activities.isNotEmpty()
                getChangeNotifier().notify(DataType.SyncFinished, 1)
            }
        }
    }

    /**
     * Same shape as syncPrayActivities but for the incremental feed list. An empty result,
     * including the case where syncGroupFeeds handled code 1828, leaves hasFeeds false but still
     * notifies.
     */
    internal suspend fun syncReflectionFeeds(
        groupId: String,
        identity: RepoIdentity<CacheWriteActions>
    ): SyncResult {
        return syncMutex.withLock {
            if (!matchesIdentity(identity)) {
                return@withLock SyncResult.success()
            }
            val feeds = syncGroupFeeds(groupId, identity)
            if (!matchesIdentity(identity)) {
                return@withLock SyncResult.success()
            }
            SyncResult.success().also { result ->
                result.dataState.hasFeeds = feeds.isNotEmpty()
                getChangeNotifier().notify(DataType.SyncFinished, 1)
            }
        }
    }

    /**
     * Pages the incremental feed list from the cursor stored for the group, saving each page with
     * its new cursor before fetching the next, and returns every feed seen. A null response ends
     * the loop with what was gathered so far. ending == 0 continues only when the page moved the
     * cursor forward; otherwise it logs and stops, so a server that repeats a page cannot loop
     * forever.
     */
    private suspend fun syncGroupFeeds(
        groupId: String,
        identity: RepoIdentity<CacheWriteActions>
    ): List<Feed> {
        try {
            val resultFeeds = mutableListOf<Feed>()
            var syncKey = identity.value.getFeedSyncKey(groupId)
            do {
                val feedData =
                    getGroupRepository().fetchFeeds(groupId, syncKey = syncKey) ?: break
                if (!matchesIdentity(identity)) {
                    return emptyList()
                }
                val list = feedData.feeds.orEmpty()
                // The cursor never decreases. With syncKey 40 and page keys 35, 52 and 47, maxKey
                // is 52; a page with only key 30, or an empty page, keeps 40.
                val maxKey = list.maxOfOrNull { it.syncKey }?.let { maxOf(syncKey, it) } ?: syncKey
                // Saved before the ending check, so a later failure still leaves this page and its
                // cursor in the cache.
                identity.value.saveGroupFeeds(groupId, list, maxKey)
                resultFeeds.addAll(list)
                if (feedData.ending == 0) {
                    if (list.isNotEmpty() && maxKey > syncKey) {
                        syncKey = maxKey
                        continue
                    }
                    AppLogger.error(
                        "feeds/list said ending=0 without progress for groupId: $groupId, stop looping",
                        tag = "Sync"
                    )
                }
                break
            } while (true)
            return resultFeeds
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (ErrorReporter2.code(e)) {
                1828 -> AppLogger.error(
                    "Feed not open for groupId: $groupId, error: ${e.message}",
                    tag = "Sync"
                )

                else -> throw e
            }
        }
        return mutableListOf()
    }

    /**
     * Pages announcements from the stored lastSyncKey until hasMore is false, and returns whether
     * any page held items. Each page is checked before it is saved, and any of these throws
     * DisplayableException: a missing list or hasMore, a cursor that moves back or stalls while
     * more pages follow, an empty announcement id, a foreign groupId, or an item key above the
     * page cursor. Code 1828 on the fetch ends the loop quietly and keeps the result of earlier
     * pages.
     */
    private suspend fun syncGroupAnnouncementList(
        groupId: String,
        identity: RepoIdentity<CacheWriteActions>,
        limit: Int = 100
    ): Boolean {
        if (!matchesIdentity(identity)) {
            return false
        }
        val announcementInfo = identity.value.getAnnouncementHistorySyncInfo(groupId)
        var syncKey = announcementInfo?.lastSyncKey ?: 0L
        var hasMore: Boolean
        var hasData = false
        do {
            if (!matchesIdentity(identity)) {
                return hasData
            }
            val announcement = try {
                getGroupRepository().listAnnouncements(groupId, syncKey, limit)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                if (ErrorReporter2.code(e) != 1828) throw e
                AppLogger.error(
                    "Announcement not open for groupId: $groupId, error: ${e.message}",
                    tag = "Sync"
                )
                return hasData
            }
            if (!matchesIdentity(identity)) {
                return hasData
            }
            val list = announcement?.announcements
                ?: throw DisplayableException("\u516c\u544a\u540c\u6b65\u54cd\u5e94\u7f3a\u5c11\u5217\u8868")
            hasMore = announcement.hasMore
                ?: throw DisplayableException("\u516c\u544a\u540c\u6b65\u54cd\u5e94\u7f3a\u5c11\u5206\u9875\u72b6\u6001")
            val responseSyncKey = announcement.lastSyncKey
            // The cursor must not go back, and must advance while more pages follow
            if (responseSyncKey < syncKey || (hasMore && responseSyncKey <= syncKey) ||
                list.any { it.announcementId.isEmpty() || it.groupId != groupId || it.syncKey > responseSyncKey }
            ) {
                throw DisplayableException("\u516c\u544a\u540c\u6b65\u5206\u9875\u6e38\u6807\u65e0\u8fdb\u5c55\u6216\u6570\u636e\u4f5c\u7528\u57df\u9519\u8bef")
            }
            // isInitial is false only when nothing was stored before and more pages follow. A
            // first sync of three pages saves false, false, true, while any later sync saves true
            // on every page.
            val isInitial = announcementInfo != null || !hasMore
            identity.value.saveGroupAnnouncements(groupId, list, responseSyncKey, isInitial)
            hasData = hasData || list.isNotEmpty()
            syncKey = responseSyncKey
        } while (hasMore)
        return hasData
    }

    /**
     * Pages the group's feed history, which is tied to the member's join time. It takes no lock
     * itself, so callers hold syncMutex. A join time of 0 or less returns NotReady, and a stored
     * cursor recorded for another join time is reset so the pass starts from key 0. The loop exits
     * only by returning Synced on a page with ending == 1, Skipped when the identity stops
     * matching, or by a thrown error.
     */
    internal suspend fun syncGroupFeedHistory(
        groupId: String,
        identity: RepoIdentity<CacheWriteActions>
    ): GroupFeedHistorySyncOutcome {
        val joinTime = identity.value.getGroupMemberJoinTime(groupId)
        if (joinTime <= 0L) {
            return GroupFeedHistorySyncOutcome.NotReady
        }
        var syncInfo = identity.value.getFeedHistoryCursor(groupId)
        if (syncInfo != null && syncInfo.joinTime != joinTime) {
            identity.value.resetGroupFeedSync(groupId)
            syncInfo = null
        }
        var syncKey = syncInfo?.lastSyncKey ?: 0L
        val unavailableKey = "${identity.userId}:$groupId"
        try {
            while (true) {
                val feedData = getGroupRepository().fetchHistory(groupId, syncKey = syncKey)
                    ?: throw DisplayableException("feeds/history/list \u7f3a\u5c11 data")
                if (!matchesIdentity(identity)) {
                    return GroupFeedHistorySyncOutcome.Skipped
                }
                val list = feedData.feeds
                    ?: throw DisplayableException("feeds/history/list \u7f3a\u5c11 feeds")
                // ending must be 0 or 1 and every feed needs an id; anything else throws before
                // the page is saved.
                if (feedData.ending !in 0..1 || list.any { it.feedId.isEmpty() }) {
                    throw DisplayableException("feeds/history/list \u5206\u9875\u72b6\u6001\u6216\u6761\u76ee\u4e0d\u5b8c\u6574")
                }
                val maxKey = list.maxOfOrNull { it.syncKey }?.let { maxOf(syncKey, it) } ?: syncKey
                val completed = feedData.ending == 1
                // The page is saved with its completed flag before the loop decides whether to
                // continue, so the flag is stored together with the last page.
                identity.value.saveGroupFeedHistory(groupId, list, maxKey, joinTime, completed)
                if (completed) {
                    unavailableHistoryKeys.remove(unavailableKey)
                    return GroupFeedHistorySyncOutcome.Synced
                }
                // An unfinished page must move the cursor forward. syncKey 100 with page keys 90
                // and 100 leaves maxKey at 100 and throws, which stops a repeated page from
                // looping.
                if (list.isEmpty() || maxKey <= syncKey) {
                    throw DisplayableException("feeds/history/list \u5206\u9875\u6e38\u6807\u65e0\u8fdb\u5c55")
                }
                syncKey = maxKey
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Code 994 marks the key unavailable and returns Unavailable. Code 1828 is logged and
            // returned as Synced. Other codes are rethrown to the caller.
            when (ErrorReporter2.code(e)) {
                994 -> {
                    AppLogger.error(
                        "feeds/history/list not deployed on this server, groupId: $groupId",
                        tag = "Sync"
                    )
                    unavailableHistoryKeys.add(unavailableKey)
                    return GroupFeedHistorySyncOutcome.Unavailable
                }

                1828 -> {
                    AppLogger.error(
                        "Feed not open for groupId: $groupId (history), error: ${e.message}",
                        tag = "Sync"
                    )
                    return GroupFeedHistorySyncOutcome.Synced
                }

                else -> throw e
            }
        }
    }

    /**
     * Pages the comments of one feed, where ending == 0 means more pages follow. Each page must
     * have a list, an ending of 0 or 1, non-empty comment ids and only comments of this feed, and
     * while more pages follow the cursor must advance. The last save argument is true when a
     * cursor was stored before or when this is the final page, the same rule used for
     * announcements.
     */
    private suspend fun syncFeedComments(
        feedId: String,
        identity: RepoIdentity<CacheWriteActions>,
        limit: Int = 100
    ): Boolean {
        if (!matchesIdentity(identity)) {
            return false
        }
        val syncInfo = identity.value.getFeedSyncInfo(feedId)
        var syncKey = syncInfo?.lastSyncKey ?: 0L
        var hasMore: Boolean
        var hasData = false
        do {
            if (!matchesIdentity(identity)) {
                return hasData
            }
            val commentData = getGroupRepository().fetchComments(feedId, limit, syncKey)
            if (!matchesIdentity(identity)) {
                return hasData
            }
            if (commentData == null) {
                throw DisplayableException("\u8bc4\u8bba\u540c\u6b65\u54cd\u5e94\u7f3a\u5c11\u5217\u8868")
            }
            val list = commentData.comments
                ?: throw DisplayableException("\u8bc4\u8bba\u540c\u6b65\u54cd\u5e94\u7f3a\u5c11\u5217\u8868")
            if (commentData.ending !in 0..1 || list.any { it.commentId.isEmpty() || it.feedId != feedId }) {
                throw DisplayableException("\u8bc4\u8bba\u540c\u6b65\u54cd\u5e94\u5206\u9875\u72b6\u6001\u6216\u4f5c\u7528\u57df\u9519\u8bef")
            }
            hasMore = commentData.ending == 0
            val maxKey = list.maxOfOrNull { it.syncKey }?.let { maxOf(syncKey, it) } ?: syncKey
            if (hasMore && maxKey <= syncKey) {
                throw DisplayableException("\u8bc4\u8bba\u540c\u6b65\u5206\u9875\u6e38\u6807\u65e0\u8fdb\u5c55")
            }
            identity.value.saveFeedComments(feedId, list, maxKey, syncInfo != null || !hasMore)
            hasData = hasData || list.isNotEmpty()
            syncKey = maxKey
        } while (hasMore)
        return hasData
    }

    /**
     * Fetches the whole activity list of the group in one call and saves it to the cache. A
     * DisplayableException with code 1614 deletes the group from the cache, if the identity still
     * matches, and returns an empty list; other errors propagate.
     */
    private suspend fun syncGroupActivityList(
        groupId: String,
        identity: RepoIdentity<CacheWriteActions>
    ): List<GroupActivity> {
        val memberActivity = try {
            getGroupRepository().getActivities(groupId)
        } catch (e: DisplayableException) {
            if (e.code == 1614) {
                if (matchesIdentity(identity)) {
                    identity.value.deleteGroups(listOf(groupId))
                }
                return emptyList()
            }
            throw e
        }
        val activities = memberActivity?.activities.orEmpty()
        if (!matchesIdentity(identity)) {
            return emptyList()
        }
        // Each activity is stamped with the requested groupId and a 1-based order taken from its
        // position, so three activities get orders 1, 2 and 3.
        activities.forEach { it.groupId = groupId }
        activities.forEachIndexed { index, activity ->
            activity.order = index.toLong() + 1
        }
        identity.value.saveGroupActivities(groupId, activities)
        return activities
    }

    /**
     * Returns null when the user cache does not implement CacheWriteActions. The identity captures
     * the writer and its userId at call time, plus a lambda that asks the data repository isMember
     * for that userId and writer.
     */
    fun getCurrentIdentity(): RepoIdentity<CacheWriteActions>? {
        val writer = getUserCache() as? CacheWriteActions ?: return null
        val userId = writer.userId
        return RepoIdentity(userId, writer) {
            getDataRepository().isMember(userId, writer)
        }
    }

    /**
     * Runs one full pass in a fixed order. Messages come first. Then, per group, it syncs the
     * incremental feeds, continued history, author members and the activity list. Announcements,
     * comments and the global data step follow. The first failure in the message and group phase
     * stops the remaining groups but not announcements or comments, whose steps each run through
     * runSyncStep against the same result. After such a failure ensureGlobalDataReady is skipped,
     * and its own errors are only logged.
     */
    private suspend fun doSyncDataLocked(
        statusList: Set<ApiStatusEntity>
    ): SyncResult {
        if (!getUserState().isLoggedIn()) {
            return SyncResult.failed(Throwable("User not login"))
        }
        // A missing writable user cache counts as success with nothing synced.
        val identity = getCurrentIdentity() ?: return SyncResult.success()
        if (!matchesIdentity(identity)) {
            return SyncResult.success()
        }
        val state = GroupSyncProgress(statusList, identity.value)
        var result = SyncResult.withSuccess(false)
        // Insertion-ordered sets drop duplicate group ids and group/member pairs while keeping the
        // order in which they were found.
        val messageGroupIds = LinkedHashSet<String>()
        val pendingMemberPairs = LinkedHashSet<Pair<String, String>>()
        var activityError: Throwable? = null
        val activitySyncedGroupIds = LinkedHashSet<String>()
        var failed = false
        try {
            uploadChanges()
            if (state.hasPendingGroups) {
                val messages = syncGroupMessages(identity)
                if (messages.isNotEmpty()) {
                    result.dataState.hasMessages = true
                    getChangeNotifier().notify(DataType.GroupMessage, 1)
                    val members = ArrayList<GroupMember>()
                    val seenUserIds = ArrayList<String>()
                    // Walking the messages backwards with one shared seen list saves each user
                    // once. Name and avatar come from the last message in the list that mentions
                    // the user in any of the three roles, and a missing name becomes an empty
                    // string.
                    for (message in messages.reversed()) {
                        val sendUserId = message.sendUserId
                        if (!sendUserId.isNullOrEmpty() && !seenUserIds.contains(sendUserId)) {
                            seenUserIds.add(sendUserId)
                            val member = GroupMember()
                            member.userId = sendUserId
                            member.nickName = message.sendUserName ?: ""
                            member.avatarPath = message.sendUserAvatarPath
                            members.add(member)
                        }
                        val receiveUserId = message.receiveUserId
                        if (!receiveUserId.isNullOrEmpty() && !seenUserIds.contains(receiveUserId)) {
                            seenUserIds.add(receiveUserId)
                            val member = GroupMember()
                            member.userId = receiveUserId
                            member.nickName = message.receiveUserName ?: ""
                            member.avatarPath = message.receiveUserAvatarPath
                            members.add(member)
                        }
                        val responseUserId = message.responseUserId
                        if (!responseUserId.isNullOrEmpty() && !seenUserIds.contains(responseUserId)) {
                            seenUserIds.add(responseUserId)
                            val member = GroupMember()
                            member.userId = responseUserId
                            member.nickName = message.responseUserName ?: ""
                            member.avatarPath = message.responseUserAvatarPath
                            members.add(member)
                        }
                    }
                    if (matchesIdentity(identity)) {
                        identity.value.saveGroupMembers(members)
                    }
                    messages.forEach {
                        val groupId = it.groupId
                        val memberId = it.sendUserId
                        val groupState = state.getState(groupId)
                        if (groupId.isNotEmpty()) {
                            messageGroupIds.add(groupId)
                        }
                        if (!memberId.isNullOrEmpty()) {
                            pendingMemberPairs.add(groupId to memberId)
                        }
                        // A message with a feed id marks its group for a feed sync in the group
                        // loop below.
                        if (it.feedId.isNotEmpty()) {
                            groupState.needsFeedSync = true
                        }
                    }
                }
            }
            // A group enters messageGroupIds when it needs a feed or activity sync, even if no
            // message named it.
            for (groupState in state.groupStates) {
                if (groupState.groupId.isNotEmpty() && (groupState.needsFeedSync || groupState.needsActivitySync)) {
                    messageGroupIds.add(groupState.groupId)
                }
                if (groupState.needsFeedSync) {
                    val feeds = syncGroupFeeds(groupState.groupId, identity)
                    if (feeds.isNotEmpty()) {
                        result.dataState.hasFeeds = true
                    }
                    // History is only continued for groups that already started it
                    if (identity.value.getFeedHistoryCursor(groupState.groupId) != null) {
                        val outcome = syncGroupFeedHistory(groupState.groupId, identity)
                        if (outcome == GroupFeedHistorySyncOutcome.Synced) {
                            result.dataState.hasFeeds = true
                        }
                    }
                    if (feeds.isNotEmpty()) {
                        val members = ArrayList<GroupMember>()
                        val seenUserIds = ArrayList<String>()
                        // Only Reflection and AdminPostGeneral feeds supply member names, again
                        // taking each user's last occurrence through the reversed walk.
                        val authorFeeds = feeds.filter {
                            it.feedTypeEnum == FeedType.Reflection || it.feedTypeEnum == FeedType.AdminPostGeneral
                        }
                        for (feed in authorFeeds.reversed()) {
                            if (feed.userId.isNotEmpty() && !seenUserIds.contains(feed.userId)) {
                                seenUserIds.add(feed.userId)
                                val member = GroupMember()
                                member.userId = feed.userId
                                member.nickName = feed.userName
                                member.avatarPath = feed.userAvatarPath
                                members.add(member)
                            }
                        }
                        if (matchesIdentity(identity)) {
                            identity.value.saveGroupMembers(members)
                        }
                    }
                    // Authors and commenters of every feed type become group/member pairs for the
                    // global step.
                    for (feed in feeds) {
                        val userId = feed.userId
                        val commentUserIds = (feed.comments ?: emptyList()).map { it.userId }
                        val activityId = feed.activityId
                        if (userId.isNotEmpty()) {
                            pendingMemberPairs.add(groupState.groupId to userId)
                        }
                        for (commentUserId in commentUserIds) {
                            if (commentUserId.isNotEmpty()) {
                                pendingMemberPairs.add(groupState.groupId to commentUserId)
                            }
                        }
                        // A feed that points to an unknown activity needs the activity list refreshed
                        if (!activityId.isNullOrEmpty() && !groupState.knownActivityIds.contains(activityId)) {
                            groupState.needsActivitySync = true
                        }
                    }
                }
                // needsActivitySync may have just been set by the feed loop above, so a new
                // activity id triggers the fetch in this same pass.
                if (groupState.needsActivitySync) {
                    try {
                        syncGroupActivityList(groupState.groupId, identity)
                    } catch (e: Throwable) {
                        if (e !is CancellationException) {
                            activityError = e
                        }
                        throw e
                    }
                    activitySyncedGroupIds.add(groupState.groupId)
                    result.dataState.hasActivities = true
                }
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            result = SyncResult.failed(e)
            ErrorReporter2.report(e)
            // A failure elsewhere is also recorded as activityError when some group was still
            // waiting for its activity sync, so the caller learns the activity list may be stale.
            if (activityError == null &&
                state.groupStates.any { it.needsActivitySync && !activitySyncedGroupIds.contains(it.groupId) }
            ) {
                activityError = e
            }
            failed = true
        }
        // Set after the catch, so it is carried in both the success and the failed result.
        result.dataState.activityError = activityError
        // Announcement failures are flagged through hasAnnouncementError rather than ending the
        // pass.
        for (groupState in state.groupStates.filter { it.needsAnnouncementSync }) {
            val isSucceeded = runSyncStep(result) {
                if (syncGroupAnnouncementList(groupState.groupId, identity)) {
                    result.dataState.hasAnnouncements = true
                }
            }
            if (!isSucceeded) {
                result.dataState.hasAnnouncementError = true
            }
        }
        for (feedId in state.commentFeedIds) {
            runSyncStep(result) {
                if (syncFeedComments(feedId, identity)) {
                    result.dataState.hasComments = true
                }
            }
        }
        // Runs only when the whole first phase succeeded and found at least one group id or
        // group/member pair.
        if (!failed && (messageGroupIds.isNotEmpty() || pendingMemberPairs.isNotEmpty())) {
            try {
                val globalResult = getSyncBusinessLogic().ensureGlobalDataReady(
                    messageGroupIds.toList(),
                    pendingMemberPairs.toList(),
                    identity
                )
                result = result.merge(globalResult)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                AppLogger.error(
                    "${GroupSyncModule::class.simpleName} failed to ensure global data ready: ${e.message}",
                    tag = "Sync"
                )
            }
        }

        return result
    }

    /**
     * Fetches one batch of messages from the stored message cursor, placing verifications before
     * notifications, and saves them only when there are any. It returns an empty list when the
     * identity stops matching during the fetch, so nothing is saved or counted.
     */
    private suspend fun syncGroupMessages(
        identity: RepoIdentity<CacheWriteActions>
    ): List<GroupMessage> {
        val syncKey = identity.value.getMessageSyncKey()
        val result = mutableListOf<GroupMessage>()
        val groupMessages = getGroupRepository().fetchMessages(syncKey)
        if (!matchesIdentity(identity)) {
            return emptyList()
        }
        groupMessages?.verifications?.let {
            result.addAll(it)
        }
        groupMessages?.notifications?.let {
            result.addAll(it)
        }
        if (result.isNotEmpty()) {
            identity.value.saveGroupMessages(result)
        }
        return result
    }

    /**
     * Guards every locked entry point of this instance and is not reentrant.
     */
    private val syncMutex = Mutex()
    /**
     * Insertion-ordered set of "userId:groupId" keys, changed by syncGroupFeedHistory and read by
     * isHistoryUnavailable.
     */
    private val unavailableHistoryKeys = LinkedHashSet<String>()
    private val syncApiTypes: Set<ApiType> = setOf(
        ApiType.GroupMessages,
        ApiType.GroupActivity,
        ApiType.GroupFeeds,
        ApiType.GroupAnnouncement,
        ApiType.FeedComments
    )
}
