package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectMomentEntity
import com.beltelix.app.wedevotebible.model.PraySubjectWordEntity

/** My request in a group (GroupPrayerMyRequestActivity): my prayer item, its state on the group's wall, its moments, the words sent for it in the group, and which of the page's sheets is open. */
data class PrayerDetailState(
    val subject: PraySubjectEntity? = null,
    val status: PrayerStatus = PrayerStatus.Open,
    val moments: List<PraySubjectMomentEntity> = emptyList(),
    val words: List<PraySubjectWordEntity> = emptyList(),
    val needsSync: Boolean = true,
    val progressVisible: Boolean = false,
    val graceVisible: Boolean = false,
    val answerVisible: Boolean = false,
    val subjectVisible: Boolean = false,
) {
    val loaded: Boolean get() = !needsSync
    val isLoaded: Boolean get() = subject != null
    val isOwner: Boolean get() = subject?.isMine == true
    val canMutate: Boolean get() = isOwner && status == PrayerStatus.Open
    val isSubjectEditable: Boolean get() = canMutate
}

/** The my-request page's data from pray.db (ServiceLocator.prayStore()): no prayer server here, so the wall sync is the only fetch. */
class SdkGroupPrayerDataSource : GroupSubjectDataSource, GroupAccess by DefaultGroupAccess {
    override fun getGroupSubject(groupId: String, subjectId: String): PrayerDetailState {
        val store = ServiceLocator.prayStore()
        val subject = store.getGroupSubject(subjectId, groupId) ?: return PrayerDetailState(needsSync = false)
        return PrayerDetailState(subject, PrayFeedBuilder.subjectStatusForGroup(subject, groupId), store.listSubjectMoments(subjectId),
            store.listSubjectWords(subjectId).filter { it.groupId == groupId }, needsSync = false)
    }

    override suspend fun loadError(groupId: String, subjectId: String): Throwable? =
        ServiceLocator.prayWallSyncService().syncPrayerWall(groupId).error

    /** pray.db keeps no count of the words seen, so there is nothing to update. */
    override fun updateCount(groupId: String, subjectId: String, count: Int) {}

    companion object {
        val instance = SdkGroupPrayerDataSource()
    }
}
