/*
 * Holds one group's id and name together with its prayer-wall subject entities.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity

data class PrayerRoomWall(
    val groupId: String,
    val groupName: String,
    val subjects: List<PrayWallSubjectEntity>,
)
