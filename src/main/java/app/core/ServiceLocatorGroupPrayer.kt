package app.core

import com.beltelix.app.wedevotebible.constants.PraySyncDataType
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectWallListItem
import kotlinx.coroutines.runBlocking

// The group prayer members of ServiceLocator: the prayer store with the group walls and the wall sync.

/** The prayer repository over pray.db with the groups' prayer walls. */
fun ServiceLocator.prayStore(): GroupPrayStore =
    GroupPrayStore(PrayQueries(DatabaseInitializer.instance.driver("pray.db")), prayRepository())

/** The wall sync: a group's prayer wall and a group practice's members come from the app's server into pray.db. */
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

    /** The signed-in user's prayer data with the server (PraySync.syncHome): a practice joined or prayed here goes up, hers come down, with the frames in [language] (the page's). */
    fun syncCurrentUser(language: String): SyncResult = runBlocking { PraySync.syncHome(language) }

    /** [practiceId]'s members changed on the server after the last kept come down into pray.db (pray_practice_member). */
    fun syncPractice(practiceId: String): SyncResult = try {
        val repository = ServiceLocator.prayRepository()
        runBlocking {
            PraySync.pages({ repository.getSyncKeyOrDefault(PraySyncDataType.PracticeMember, practiceId) }) { key ->
                ServiceLocator.prayApi().fetchPrayPracticeMembers(practiceId, key)?.also { repository.saveMembers(practiceId, it) }?.items }
        }
        SyncResult.success()
    } catch (e: Exception) {
        SyncResult.failure(e)
    }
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
