/*
 * Keeps a logged-in user's playback history in step with the server. Queued local plays are
 * uploaded in batches, then server changes are pulled page by page into the user's journal store
 * under a cursor. One mutex serializes sync, reportAndSync and deleteAndSync, so no upload, pull
 * or delete overlaps another. Every step rechecks that the same user is logged in and that their
 * store object was not replaced; when that fails, sync stops quietly and deletion throws.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PlayEpisodeEntity
import com.beltelix.app.wedevotebible.network.model.PlaybackHistoryDeleteRequest
import com.beltelix.app.wedevotebible.network.model.PlaybackHistoryReportItem
import com.beltelix.app.wedevotebible.network.model.PlaybackHistoryReportRequest
import com.beltelix.app.wedevotebible.network.model.ResponsePlaybackHistory
import com.beltelix.app.wedevotebible.network.model.ResponsePlaybackHistorySync
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.UUID
import java.util.concurrent.CancellationException

class PlaybackHistorySyncModule(private val syncBl: SyncBusinessLogic) {

    /**
     * Held for the whole of each public call. Mutex is not reentrant, so the *Locked helpers may
     * only be called from code that already holds it.
     */
    private val mutex = Mutex()

    private val repositoryFactory: DBCache
        get() = syncBl.dbCache

    private val sessionManager: SessionBl
        get() = syncBl.sessionManager

    private val apiClient: BelteLixApi
        get() = syncBl.belteLixApi

    /**
     * Returns false when nobody is logged in or the session changed. Otherwise it returns the
     * pull's result, which is true only if some page brought records; upload errors do not affect
     * it.
     */
    suspend fun sync(): Boolean =
        mutex.withLock {
            if (!sessionManager.isLoggedIn()) return@withLock false
            val userId = sessionManager.currentUserId()
            val repository = repositoryFactory.getJournalStore(userId)
            if (!isSessionValid(userId, repository)) return@withLock false
            syncPendingAndRemoteLocked(userId, repository)
        }

    /**
     * Does nothing unless the logged-in user is still expectedUserId, so a sync queued for one
     * account never writes into another account's store.
     */
    suspend fun reportAndSync(expectedUserId: String) {
        mutex.withLock {
            if (!sessionManager.isLoggedIn()) return@withLock
            if (sessionManager.currentUserId() != expectedUserId) return@withLock
            val repository = repositoryFactory.getJournalStore(expectedUserId)
            if (!isSessionValid(expectedUserId, repository)) return@withLock

            syncPendingAndRemoteLocked(expectedUserId, repository)
        }
    }

    suspend fun deleteAndSync(
        historyId: String,
        expectedUserId: String,
    ) {
        // Arguments are checked before the lock is taken, so bad input fails without waiting
        // behind a running sync.
        require(historyId.isNotBlank()) { "播放历史 ID 不能为空" }
        require(expectedUserId.isNotBlank()) { "删除播放历史需要登录用户" }
        mutex.withLock {
            // Unlike the other entry points, a changed session throws IllegalArgumentException
            // here instead of returning quietly, so the caller learns the delete did not happen.
            require(
                sessionManager.isLoggedIn() &&
                    sessionManager.currentUserId() == expectedUserId,
            ) {
                "播放历史删除过程中登录状态已变化"
            }
            val repository = repositoryFactory.getJournalStore(expectedUserId)
            require(isSessionValid(expectedUserId, repository)) { "播放历史删除过程中登录状态已变化" }
            val target =
                repository.getEpisode(historyId) ?: throw IllegalArgumentException("播放历史不存在: $historyId")
            val episodeId = target.episodeId
            // The server request deletes by episodeId, not historyId. A row mapped from a response
            // without an episodeId holds 0 and is rejected here.
            require(episodeId > 0) { "播放历史 episodeId 必须大于 0" }

            // Pending plays are uploaded and the server is pulled before the delete, so the
            // request's seenSyncKey is the cursor reached after both.
            uploadPendingPlayEpisodesLocked(
                userId = expectedUserId,
                repository = repository,
            )
            require(isSessionValid(expectedUserId, repository)) { "播放历史删除过程中登录状态已变化" }
            syncLocked(
                userId = expectedUserId,
                repository = repository,
            )
            require(isSessionValid(expectedUserId, repository)) { "播放历史删除过程中登录状态已变化" }
            val request =
                requireNotNull(
                    apiClient
                        .deletePlaybackHistory(
                            PlaybackHistoryDeleteRequest(
                                episodeIds = listOf(episodeId),
                                seenSyncKey = repository.getSyncCursor().lastUpdateTime,
                                opId = UUID.randomUUID().toString(),
                            ),
                        ),
                ) { "播放历史删除响应缺少 data" }
            require(isSessionValid(expectedUserId, repository)) { "播放历史删除过程中登录状态已变化" }
            // The second pull brings the server's change for this episode into the local store.
            syncLocked(
                userId = expectedUserId,
                repository = repository,
            )
        }
    }

    private suspend fun uploadPendingPlayEpisodesLocked(
        userId: String,
        repository: PlayHistoryRepository,
    ) {
        // Loops until the queue is empty or the session changes. Rows saved during an upload stay
        // queued and go out in the next round.
        while (true) {
            if (!isSessionValid(userId, repository)) return
            val pendingEpisodes = repository.getPendingEpisodes()
            if (pendingEpisodes.isEmpty()) return
            val cursor = repository.getSyncCursor()
            val uploadedAt = TimeProvider.currentTime()
            val request =
                PlaybackHistoryReportRequest(
                    sentAt = uploadedAt,
                    items =
                        pendingEpisodes.map { episode ->
                            episode.toPayload(
                                localSyncKey = cursor.lastUpdateTime,
                            )
                        },
                )
            // A failing report throws out of the loop. Rows of earlier batches are already
            // removed, and this batch stays queued.
            apiClient.reportPlaybackHistory(request)
            // If the session changed while the request ran, no rows are removed and they stay
            // queued.
            if (!isSessionValid(userId, repository)) return
            pendingEpisodes.forEach { episode ->
                // A row saved again during the upload keeps its newer progress for the next batch.
                val current = repository.getEpisode(episode.historyId)
                if (current != null &&
                    current.lastUpdateTime == episode.lastUpdateTime &&
                    current.position == episode.position
                ) {
                    repository.deleteHistory(episode.historyId)
                }
            }
        }
    }

    private suspend fun syncLocked(
        userId: String,
        repository: PlayHistoryRepository,
    ): Boolean {
        // Pulls pages starting at the cursor (lastUpdateTime, lastHistoryId). Each page is
        // imported together with its next cursor, so a failure midway resumes after the last
        // imported page.
        var cursor = repository.getSyncCursor()
        var changed = false
        var response: ResponsePlaybackHistorySync? =
            apiClient.pullPlayHistory(
                syncKey = cursor.lastUpdateTime,
                historyId = cursor.lastHistoryId,
            )
        while (true) {
            val data = requireNotNull(response) { "播放历史同步响应缺少 data" }
            if (!isSessionValid(userId, repository)) return false
            val list = data.list ?: throw DisplayableException("播放历史同步响应缺少 list")
            val nextSyncKey = data.nextSyncKey ?: throw DisplayableException("播放历史同步响应缺少 nextSyncKey")
            val nextHistoryId = data.nextHistoryId ?: throw DisplayableException("播放历史同步响应缺少 nextHistoryId")
            val hasMore = data.hasMore ?: throw DisplayableException("播放历史同步响应缺少 hasMore")
            // The sync key may stay the same or grow, but never go back. For example, a stored 500
            // with nextSyncKey 499 throws.
            if (nextSyncKey < cursor.lastUpdateTime) {
                throw IllegalArgumentException("播放历史同步 nextSyncKey 倒退")
            }
            // An empty page must leave the cursor exactly as it was; only a page with records may
            // move it.
            if (
                list.isEmpty() &&
                (
                    nextSyncKey != cursor.lastUpdateTime ||
                        nextHistoryId != cursor.lastHistoryId
                )
            ) {
                throw DisplayableException("播放历史空页的同步游标发生变化")
            }
            val syncedRecords = list.map { it.toSyncRecord() }
            if (!isSessionValid(userId, repository)) return false
            repository.importRecordsWithCursor(
                records = syncedRecords,
                cursor =
                    SyncCursor(
                        lastUpdateTime = nextSyncKey,
                        lastHistoryId = nextHistoryId,
                    ),
            )
            // Becomes true once any page carried records, even if those records were deletions.
            changed = changed || syncedRecords.isNotEmpty()
            if (!hasMore) break
            // With hasMore true, the cursor must advance or the same page would be requested
            // forever. For example, a cursor of (500, h1) returned again as the next cursor
            // throws.
            if (nextSyncKey == cursor.lastUpdateTime && nextHistoryId == cursor.lastHistoryId) {
                throw DisplayableException("播放历史同步分页游标未推进")
            }
            cursor =
                cursor.copy(
                    lastUpdateTime = nextSyncKey,
                    lastHistoryId = nextHistoryId,
                )
            response =
                apiClient.pullPlayHistory(
                    syncKey = cursor.lastUpdateTime,
                    historyId = cursor.lastHistoryId,
                )
        }
        return changed
    }

    private suspend fun syncPendingAndRemoteLocked(
        userId: String,
        repository: PlayHistoryRepository,
    ): Boolean {
        // CancellationException is rethrown so coroutine cancellation still stops the sync. Any
        // other upload error is dropped and the pull runs anyway.
        try {
            uploadPendingPlayEpisodesLocked(
                userId = userId,
                repository = repository,
            )
        } catch (error: CancellationException) {
            throw error
        } catch (_: Throwable) {
            // 本地播放队列上传失败不阻塞云端同步。
        }
        if (!isSessionValid(userId, repository)) return false
        return syncLocked(
            userId = userId,
            repository = repository,
        )
    }

    /**
     * All three must hold: a user is logged in, the user id matches, and the store the caller
     * holds is still the one the factory hands out. A store that was closed and reopened counts as
     * changed even for the same user.
     */
    private fun isSessionValid(
        userId: String,
        repository: PlayHistoryRepository,
    ): Boolean =
        sessionManager.isLoggedIn() &&
            sessionManager.currentUserId() == userId &&
            repositoryFactory.isJournalStore(userId, repository)

}

/** The store [userId]'s history is kept in is still [store] (not closed or replaced since it was opened). */
private fun DBCache.isJournalStore(userId: String, store: PlayHistoryRepository) = getJournalStore(userId) === store

/**
 * Each item gets a fresh random id and a kind of "complete" or "progress". Millisecond position
 * and duration are sent in whole seconds, and progress as a whole percent. For example, position
 * 45_000 and duration 180_000 give 45, 180 and 25; a duration of 0 gives 0 percent.
 */
private fun PlayEpisodeEntity.toPayload(localSyncKey: Long) = PlaybackHistoryReportItem(
    UUID.randomUUID().toString(), episodeId, if (completed) "complete" else "progress", position / 1000, duration / 1000,
    if (duration > 0) (position * 100 / duration).toInt() else 0, position / 1000, lastUpdateTime, localSyncKey,
)

/**
 * Missing fields become empty strings, 0 or false. Seconds are turned back into milliseconds, and
 * playedAt in milliseconds is also divided by 86_400_000 into a day count. For example,
 * 172_800_000 gives 2.
 */
private fun ResponsePlaybackHistory.toSyncRecord() = SyncedPlayEpisodeRecord(
    historyId.orEmpty(), episodeId ?: 0L, (playedAt ?: 0L) / 86_400_000L, title.orEmpty(), channelTitle.orEmpty(), mediaType.orEmpty(),
    image.orEmpty(), (positionSec ?: 0L) * 1000, (durationSec ?: 0L) * 1000, completed == true, deleted == true, syncKey ?: 0L, playedAt ?: 0L,
)
