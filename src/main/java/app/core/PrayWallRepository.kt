/*
 * Declares prayer-wall operations for a group on top of GroupAccess: suspending sync and
 * last-prayed lookup, plus plain subject, name and snapshot reads.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity

interface PrayWallRepository : GroupAccess {
    suspend fun syncWall(groupId: String): Throwable?

    fun getGraceSubjects(groupId: String): List<PrayWallSubjectEntity>

    fun getGroupName(groupId: String): String

    suspend fun getLastPrayedTime(subjectId: String, groupId: String): Long

    fun buildWallState(groupId: String, owner: String): PrayWallSnapshot
}
