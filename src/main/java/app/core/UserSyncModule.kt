/*
 * Syncs server-held user data (profile info, activities and shared feeds) into the current
 * account's cache, then asks the sync business logic to prepare global data for every group those
 * items reference. doSyncData pins a RepoIdentity for the session repo and rechecks it around each
 * network call, so activities and feeds fetched for one account are not saved after the account or
 * repo changes. Failures become SyncResult values, while cancellation is rethrown.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity
import java.util.concurrent.CancellationException

class UserSyncModule(syncBl: SyncBusinessLogic) :
    SyncModule(syncBl) {

    /**
     * doSyncData checks which of these types appear in apiStatusList to decide which steps to run.
     */
    override val syncApiTypes: Set<ApiType> = setOf(
        ApiType.UserInfo,
        ApiType.UserActivities,
        ApiType.MyShareFeeds,
    )

    override suspend fun uploadChanges() {
        // No local changes to upload for this module
    }

    override suspend fun doSyncData(apiStatusList: Set<ApiStatusEntity>): SyncResult {
        // A logged-out user gets a failure result, not a skip.
        if (!userState.isLoggedIn()) return SyncResult.SyncResultFactory.failure(Throwable("User not login"))

        val syncResult = SyncResult.SyncResultFactory.create(false)
        try {
            // A session object that cannot write to the cache skips the whole sync rather than
            // failing it.
            val sessionRepo = syncSession as? CacheWriteActions ?: return SyncResult.SyncResultFactory.skipped()

            // The identity stays valid only while the data repository still holds this repo for its user.
            val repoIdentity = RepoIdentity(sessionRepo.userId, sessionRepo) {
                dataRepository.isCurrentRepo(sessionRepo.userId, sessionRepo)
            }
            // Checked before any request, so a repo that is already stale causes no server calls.
            if (!matchesIdentity(repoIdentity)) return SyncResult.SyncResultFactory.skipped()

            uploadChanges()

            val repo = repoIdentity.value

            val shouldSyncUserInfo = apiStatusList.any { it.apiTypeEnum == ApiType.UserInfo }
            val shouldSyncActivities = apiStatusList.any { it.apiTypeEnum == ApiType.UserActivities }
            val shouldSyncMyShareFeeds = apiStatusList.any { it.apiTypeEnum == ApiType.MyShareFeeds }

            val batchGroupIds = mutableSetOf<String>()

            // 1. Sync user info
            if (shouldSyncUserInfo) {
                val success = syncCurrentUserInfo()
                // A failed refresh only leaves this flag false; the later steps still run.
                syncResult.details().markUserInfoSynced(success && matchesIdentity(repoIdentity))
            }

            // 2. Sync user activities (sequential)
            if (shouldSyncActivities && matchesIdentity(repoIdentity)) {
                // A null response or activity list becomes an empty list, which is still saved and
                // marked synced.
                val activities = apiService.getUserActivities(null)?.activities ?: emptyList()
                // A mid-request account change discards the activities and returns a new result,
                // dropping any flag set above.
                if (!matchesIdentity(repoIdentity)) return SyncResult.SyncResultFactory.create(false)
                
                repo.saveUserActivities(activities)
                
                syncResult.details().markActivitiesSynced(true)
                // Blank group ids are skipped; the set merges ids shared by activities and feeds.
                activities.forEach { activity ->
                    if (activity.groupId.isNotEmpty()) {
                        batchGroupIds.add(activity.groupId)
                    }
                }
            }

            // 3. Sync my shared feeds (sequential) and collect feed.groupId
            if (shouldSyncMyShareFeeds && matchesIdentity(repoIdentity)) {
                val syncedFeeds = syncMyShareFeeds(repo, repoIdentity)
                // Shared feeds are marked synced once paging finished for the same account, even
                // when no new feed came back.
                if (matchesIdentity(repoIdentity)) {
                    syncResult.details().markShareFeedsSynced(true)
                }
                syncedFeeds.forEach { feed ->
                    if (feed.groupId.isNotEmpty()) {
                        batchGroupIds.add(feed.groupId)
                    }
                }
            }

            // With no referenced groups there is no global data to prepare.
            if (batchGroupIds.isEmpty()) return syncResult

            try {
                // The same identity is passed on, so the global step can refuse work for a stale
                // account.
                val repoGlobalResult = syncBl.ensureGlobalDataReady(batchGroupIds.toList(), expectedIdentity = repoIdentity)
                return syncResult.merge(repoGlobalResult)
            } catch (e: Exception) {
                // Cancellation must propagate; other errors here are logged and the user-data
                // result is still returned.
                if (e is CancellationException) throw e
                AppLogger.error("${this::class.simpleName} failed to ensure global data ready: ${e.message}", tag = "Sync")
                return syncResult
            }

        } catch (e: Throwable) {
            // Any other error is reported and becomes a failure, discarding the detail flags
            // gathered so far.
            if (e is CancellationException) throw e
            val failure = SyncResult.SyncResultFactory.failure(e)
            ErrorReporter.report(e)
            return failure
        }
    }

    /**
     * Refreshes the current user's info and returns whether it succeeded.
     */
    suspend fun syncCurrentUserInfo(): Boolean {
        val result = syncBl.accountService().refreshUserInfo()
        return result.isSuccess
    }

    /**
     * Pages through the user's shared feeds and saves them to [repo] while [repoIdentity] still matches.
     */
    suspend fun syncMyShareFeeds(
        repo: CacheWriteActions,
        repoIdentity: RepoIdentity<CacheWriteActions>
    ): List<Feed> {
        val allFeeds = mutableListOf<Feed>()
        val limit = 20
        var currentLastSyncKey = repo.getShareSyncKey()
        
        // Track the previous sync key to detect loops
        var previousLastSyncKey = currentLastSyncKey

        var response = apiService.getMyShareFeeds(limit, currentLastSyncKey)
        while (true) {
            val resp = response
            if (resp == null) break
            
            // Identity check to avoid cross-account contamination
            if (!matchesIdentity(repoIdentity)) return emptyList()

            val batch = resp.feeds ?: emptyList()
            allFeeds += batch

            // The cursor only moves forward: cursor 100 with batch keys 101..120 becomes 120,
            // while an empty batch gives 0 and leaves 100.
            val maxSyncKey = batch.maxOfOrNull { it.syncKey } ?: 0L
            currentLastSyncKey = maxOf(currentLastSyncKey, maxSyncKey)

            // An "ending" of 0 from the server means more pages follow
            val hasMore = (resp.ending == 0)
            if (!hasMore) break
            
            // A page that says more follow but does not raise the cursor ends paging instead of
            // repeating the same request.
            if (currentLastSyncKey <= previousLastSyncKey) {
                AppLogger.error("${this::class.simpleName} syncMyShareFeeds cursor not advanced, break to avoid infinite loop. lastSyncKey=$currentLastSyncKey, previousSyncKey=$previousLastSyncKey", tag = "Sync")
                break
            }
            previousLastSyncKey = currentLastSyncKey

            response = apiService.getMyShareFeeds(limit, currentLastSyncKey)
        }

        // All pages are saved in one call, and only if the identity still matches; the list is
        // returned either way.
        if (matchesIdentity(repoIdentity)) {
            repo.saveFeeds(allFeeds)
        }

        return allFeeds
    }

    override fun getCurrentSessionKey(): Any? = dataRepository.getSessionKey()
}
