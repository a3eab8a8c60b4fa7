package app.core

import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity

/** A group's prayer wall as the room's item list shows it. */
data class PrayerWallGroup(val groupId: String, val groupName: String, val subjects: List<PrayWallSubjectEntity>)
