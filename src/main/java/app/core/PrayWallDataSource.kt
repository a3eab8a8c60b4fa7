/*
 * Serves prayer wall data by combining a fixed group-access delegate with the pray store, the wall
 * sync service and group lookups, all reached through ServiceLocator. Access checks pass straight
 * to DefaultGroupAccess. buildWallState is the main path: it refreshes the caller's own active
 * subjects, re-reads the wall if needed, and then splits it into recent and earlier items.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayWallFace
import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity

class PrayWallDataSource : PrayWallRepository, GroupAccess {
    private val delegate: GroupAccess = DefaultGroupAccess

    override fun isEnabled(): Boolean = delegate.isEnabled()

    override val groupId: String?
        get() = delegate.groupId

    override suspend fun syncWall(groupId: String): Throwable? {
        // A sync failure is returned as a value rather than thrown, so null means the sync
        // reported no error.
        ServiceLocator.prayWallSyncService().syncPrayerWall(groupId).error?.let { return it }
        return null
    }

    override fun getGraceSubjects(groupId: String): List<PrayWallSubjectEntity> =
        ServiceLocator.prayStore().listWallSubjects(groupId, PrayWallFace.Grace)

    /**
     * An unknown group or a null name yields an empty string, never null.
     */
    override fun getGroupName(groupId: String): String =
        ServiceLocator.groupBl.getGroup(groupId)?.groupName ?: ""

    override suspend fun getLastPrayedTime(subjectId: String, groupId: String): Long =
        ServiceLocator.prayStore().getSubjectLastActivity(subjectId, groupId)

    override fun hasGroupAccess(groupId: String?, community: Boolean): Boolean =
        delegate.hasGroupAccess(groupId, community)

    override fun buildWallState(groupId: String, owner: String): PrayWallSnapshot {
        val store = ServiceLocator.prayStore()
        // Whole seconds since the epoch, so every item in one snapshot is classified against the
        // same moment.
        val now = System.currentTimeMillis() / 1000
        // Local extension that captures store and now; each wall item needs a separate subject
        // lookup for its prayer-list flag.
        fun PrayWallSubjectEntity.toWallItem() = PrayWallItem(
            row = this,
            inPrayerList = store.getSubject(subjectId)?.inList == true,
            activityKind = PrayFeedBuilder.classifyActivity(myLastPrayedTime, now),
        )

        var active = store.listWallSubjects(groupId, PrayWallFace.Active)
        val mine = active.filter { it.isMine }
        // Every one of my subjects is refreshed; the active wall is read again if any refresh returns true
        if (mine.map { PrayWallSubjectSync.refreshSubject(groupId, it.subjectId, owner) }.any { it }) {
            // The wall is re-read so that the snapshot below shows the refreshed rows.
            active = store.listWallSubjects(groupId, PrayWallFace.Active)
        }
        // Counted from the possibly re-read list, not from mine, so the count matches the rows
        // shown.
        val mineRows = active.filter { it.isMine }
        val feedSplit = PrayFeedBuilder.splitWallSubjects(active, now)
        // graceRows keeps at most the first three grace subjects in store order.
        return PrayWallSnapshot(
            recents = feedSplit.recent.map { it.toWallItem() },
            earlier = feedSplit.earlier.map { it.toWallItem() },
            mineCount = mineRows.size,
            myNewCount = PrayFeedBuilder.hasNewMineWords(mineRows),
            graceRows = store.listWallSubjects(groupId, PrayWallFace.Grace).take(3),
        )
    }

    companion object {
        val instance: PrayWallDataSource = PrayWallDataSource()
    }
}
