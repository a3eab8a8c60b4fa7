/*
 * Declares group-subject access: a synchronous state lookup, a count update, and a suspending
 * load-error query, each keyed by group and subject id.
 */
package app.core

interface GroupSubjectDataSource : GroupAccess {
    fun getGroupSubject(
        groupId: String,
        subjectId: String,
    ): PrayerDetailState?

    suspend fun loadError(
        groupId: String,
        subjectId: String,
    ): Throwable?

    fun updateCount(
        groupId: String,
        subjectId: String,
        count: Int,
    )
}
