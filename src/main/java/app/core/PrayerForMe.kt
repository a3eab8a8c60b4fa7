package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PrayWallFace

/** One of my requests in a group, with its wall state, the words for it and its updates. */
data class PrayerItem(val updateCount: Int, val status: PrayerStatus, val entity: PraySubjectEntity, val wordsState: WordsState)

/** My requests in a group: pending until the first read. */
data class PrayerForMeState(val isPending: Boolean = true, val items: List<PrayerItem> = emptyList()) {
    val showEmpty: Boolean get() = !isPending && items.isEmpty()
}

interface PrayerForMeSource : GroupAccess {
    fun loadLocal(groupId: String, version: Long): List<PrayerItem>

    /** The failure of fetching the group's wall, or null. */
    fun loadRemote(groupId: String): Throwable?
}

/** My requests on the group's wall in pray.db, each with my prayer item. */
object GroupPrayerForMeSource : PrayerForMeSource, GroupAccess by DefaultGroupAccess {
    override fun loadLocal(groupId: String, version: Long): List<PrayerItem> {
        val store = ServiceLocator.prayStore()
        return store.listWallSubjects(groupId, PrayWallFace.ForMe).mapNotNull { row ->
            val subject = store.getSubject(row.subjectId) ?: return@mapNotNull null
            PrayerItem(row.progresses.size, PrayFeedBuilder.subjectStatusForGroup(subject, groupId), subject,
                PrayFeedBuilder.wordsState(row.hasNewWords, row.wordCount > 0))
        }
    }

    override fun loadRemote(groupId: String): Throwable? = ServiceLocator.prayWallSyncService().syncPrayerWall(groupId).error
}
