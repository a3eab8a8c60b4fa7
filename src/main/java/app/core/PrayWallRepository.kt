package app.core

import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity

interface PrayWallRepository : GroupAccess {
    /**
     * Failure comes back as the returned Throwable rather than being thrown, so callers must check
     * it.
     */
    suspend fun clearGroup(groupId: String): Throwable?

    fun getSubjects(groupId: String): List<PrayWallSubjectEntity>

    fun getGroupName(groupId: String): String

    suspend fun getSubjectCount(subjectId: String, groupId: String): Long

    fun findMember(groupId: String, owner: String): PrayWallSnapshot
}
