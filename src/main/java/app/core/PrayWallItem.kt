package app.core

import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity

/** My prayer for a wall request: none yet, today, or on an earlier day. */
enum class PrayWallActivityKind { None, PrayedToday, PrayedBefore }

/** A request on a group's prayer wall, with whether it is on my prayer list (or being kept) and when I prayed for it. */
data class PrayWallItem(
    val row: PrayWallSubjectEntity,
    val inPrayerList: Boolean,
    val activityKind: PrayWallActivityKind,
    val isSyncPending: Boolean = false,
    val keepState: SubjectKeeps.KeepState = SubjectKeeps.KeepState.None,
) {
    val entity: PrayWallSubjectEntity get() = row
    val isOnMyList: Boolean get() = inPrayerList || keepState == SubjectKeeps.KeepState.Provisional
    val isPrayedToday: Boolean get() = activityKind == PrayWallActivityKind.PrayedToday
}
