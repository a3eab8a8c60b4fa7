package app.core

import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectWallListItem
import kotlinx.coroutines.runBlocking

// The group prayer members of ServiceLocator: the prayer store with the group walls and the wall sync.

/** The prayer repository over pray.db with the groups' prayer walls. */
fun ServiceLocator.prayStore(): GroupPrayStore =
    GroupPrayStore(PrayQueries(DatabaseInitializer.instance.driver("pray.db")), prayRepository())

/** The wall sync: a group's prayer wall comes from the app's server into pray.db; the practices are kept in pray.db as this device has them. */
object PrayWallSync {
    /** [groupId]'s wall rows changed on the server after the newest one kept come down into pray.db (pray_wall_subject, pray_wall_progress). */
    fun syncPrayerWall(groupId: String): SyncResult = try {
        val queries = PrayQueries(DatabaseInitializer.instance.driver("pray.db"))
        var syncKey = queries.wallSubjectsByGroup(groupId).executeAsList().maxOfOrNull { it.sync_key ?: 0L } ?: 0L
        do {
            val page = runBlocking { SDKSingleton.sdk.getSyncBl().belteLixApi.fetchPrayerWall(groupId, syncKey) }
            val items = page?.items.orEmpty()
            items.forEach { keepWallItem(queries, groupId, it) }
            val more = items.isNotEmpty() && (page?.maxSyncKey ?: 0L) > syncKey
            syncKey = maxOf(syncKey, page?.maxSyncKey ?: 0L)
        } while (more)
        SyncResult.success()
    } catch (e: Exception) {
        SyncResult.failure(e)
    }

    fun syncCurrentUser(@Suppress("UNUSED_PARAMETER") userId: String): SyncResult = SyncResult(ResultStatus.Success)
    fun syncPractice(@Suppress("UNUSED_PARAMETER") practiceId: String): SyncResult = SyncResult(ResultStatus.Success)
}

fun ServiceLocator.prayWallSyncService(): PrayWallSync = PrayWallSync

/** Keeps a wall row of the server's with its shared progress; my last prayer for it stays as this device has it. */
internal fun keepWallItem(queries: PrayQueries, groupId: String, item: ResponsePraySubjectWallListItem) {
    val kept = queries.wallSubject(groupId, item.subjectId).executeAsOneOrNull()
    queries.insertWallSubject(Pray_wall_subject(groupId, item.subjectId, item.authorUserId, item.authorNickname, item.authorAvatarUrl, item.subjectName,
        item.subjectText, item.endType, item.answerText, item.answeredTime, if (item.ownerDropped) 1L else 0L, if (item.hasPraying) 1L else 0L, item.wordCount,
        item.createTime, kept?.my_last_prayed_time ?: 0L, item.status, item.syncKey))
    item.progresses.orEmpty().forEach { queries.insertWallProgress(Pray_wall_progress(groupId, item.subjectId, it.momentId, it.momentText, it.momentTime)) }
}
