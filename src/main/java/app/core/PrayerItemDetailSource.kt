package app.core

import com.beltelix.app.wedevotebible.model.PrayMomentType
import com.beltelix.app.wedevotebible.model.PrayMomentVisibility
import com.beltelix.app.wedevotebible.model.PraySubjectMomentEntity

/**
 * Detail data for a prayer subject. The subject comes from the local cache or, when the detail
 * is opened from a group wall, from the wall row of that group.
 */
object PrayerItemDetailSource : app.core.PrayerItemDetailDataSource {
    /**
     * The wall row is read only when a group id is given; an empty id means the detail was not
     * opened from a wall.
     */
    override fun buildDetail(subjectId: String, wallGroupId: String, hideCached: Boolean): PrayerDetailState {
        val detailRepo = ServiceLocator.downloadService
        val cachedSubject = detailRepo.getSubject(subjectId)
        val wallSubject = if (wallGroupId.isNotEmpty()) {
            detailRepo.getWallSubject(wallGroupId, subjectId)
        } else {
            null
        }
        // hideCached wins over every source and leaves the detail with no subject, no moments and
        // no words.
        val subject = if (hideCached) {
            null
        } else if (wallGroupId.isNotEmpty() && wallSubject?.isMine == true) {
            // The user's own subject on a wall prefers the cached copy.
            cachedSubject ?: PraySubjectConverter.convertToPraySubject(
                entity = wallSubject,
                groupId = wallGroupId,
                groupNameSnapshot = ServiceLocator.accountService.getGroup(wallGroupId)?.groupName.orEmpty(),
                inList = true,
            )
        } else if (wallGroupId.isNotEmpty() && wallSubject != null && ServiceLocator.accountService.hasJoinedGroup(wallGroupId) && ServiceLocator.accountService.getGroup(wallGroupId) != null) {
            val group = ServiceLocator.accountService.getGroup(wallGroupId)
            PraySubjectConverter.convertToPraySubject(
                entity = wallSubject,
                groupId = wallGroupId,
                groupNameSnapshot = group?.groupName.orEmpty(),
                inList = cachedSubject?.inList == true,
            )
        } else if (wallGroupId.isEmpty() || cachedSubject?.isMine == true) {
            // Off a wall the cached subject is used as is. On a wall, a cached subject is shown
            // only if it is the user's own; otherwise there is no subject.
            cachedSubject
        } else {
            null
        }
        val moments = if (subject == null) {
            emptyList()
        } else if (subject.isMine || wallGroupId.isEmpty()) {
            // The user's own subject, or any subject outside a wall, reads its moments from the
            // repository by id.
            detailRepo.listSubjectMoments(subjectId)
        } else {
            // Another member's subject: its progress comes from the wall row.
            (wallSubject?.progresses ?: emptyList()).map { progress ->
                PraySubjectMomentEntity(
                    id = progress.momentId,
                    subjectId = subjectId,
                    authorUserId = subject.authorUserId,
                    authorNickname = subject.authorNickname,
                    authorAvatarUrl = subject.authorAvatarUrl,
                    momentType = PrayMomentType.Progress.value,
                    content = progress.momentText,
                    visibility = PrayMomentVisibility.Shared.value,
                    createdAt = progress.momentTime,
                )
            }
        }
        // Words are filtered only for a resolved subject; with no subject the list is empty.
        val words = subject
            ?.let {
                PraySubjectConverter.filterWordsForSubject(
                    subject = it,
                    groupId = wallGroupId,
                    currentUserId = ServiceLocator.userService.currentUserId(),
                    entities = detailRepo.listSubjectWords(subjectId),
                )
            }
            .orEmpty()
        return PrayerDetailState(
            subjectId,
            wallGroupId,
            true,
            false,
            subject,
            moments,
            words,
        )
    }

    /**
     * Returns null on success and the failure cause otherwise.
     */
    override suspend fun syncWall(groupId: String): Throwable? =
        ServiceLocator.mediaService.syncGroup(groupId).exceptionOrNull()

    override suspend fun syncSubject(subjectId: String): Throwable? =
        ServiceLocator.mediaService.syncSubjectTasks(subjectId).exceptionOrNull()

    /**
     * Records the shown subject as seen by [owner]; for the user's own subject the shown words
     * are also marked seen, one group at a time.
     */
    override fun cacheDetail(shown: PrayerDetailState, owner: String) {
        shown.subject?.let { PraySeenStore.recordSeen(it, shown.moments, owner) }
        if (shown.subject?.isMine != true) return // words are tracked only for the user's own subject
        // Each group keeps its own seen count, keyed by group and subject. For example, 3 shown
        // words in one group and 2 in another mark 3 and 2 seen.
        shown.words.groupBy { it.groupId }.forEach { (groupId, rows) ->
            PrayWordSeenStore.wallWords.markSeenUpTo(
                groupKey = PrayWordSeenStore.buildGroupKey(groupId, shown.subjectId),
                author = owner,
                upTo = rows.size,
            )
        }
    }
}
