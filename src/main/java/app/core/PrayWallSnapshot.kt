package app.core

import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity

/** A group's prayer wall as read from pray.db: recent and earlier requests, mine, and the latest answered ones. */
data class PrayWallSnapshot(
    val recents: List<PrayWallItem>,
    val earlier: List<PrayWallItem>,
    val mineCount: Int,
    val myNewCount: Boolean,
    val graceRows: List<PrayWallSubjectEntity>,
)
