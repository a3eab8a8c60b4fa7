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
    override fun buildDetail(subjectId: String, wallGroupId: String, hideCached: Boolean): PrayerItemDetailUiState {
        val detailRepo = ServiceLocator.prayStore()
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
            cachedSubject ?: toPraySubject(
                entity = wallSubject,
                wallGroupId = wallGroupId,
                wallName = ServiceLocator.groupBl.getGroup(wallGroupId)?.groupName.orEmpty(),
                inAutoPrayList = true,
            )
        } else if (wallGroupId.isNotEmpty() && wallSubject != null && ServiceLocator.myGroups().any { it.groupId == wallGroupId } && ServiceLocator.groupBl.getGroup(wallGroupId) != null) {
            val group = ServiceLocator.groupBl.getGroup(wallGroupId)
            toPraySubject(
                entity = wallSubject,
                wallGroupId = wallGroupId,
                wallName = group?.groupName.orEmpty(),
                inAutoPrayList = cachedSubject?.inList == true,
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
                    momentId = progress.momentId,
                    subjectId = subjectId,
                    userId = subject.authorUserId,
                    nickname = subject.authorNickname,
                    avatarUrl = subject.authorAvatarUrl,
                    momentType = PrayMomentType.Progress.value,
                    momentText = progress.momentText,
                    visibility = PrayMomentVisibility.Shared.value,
                    momentTime = progress.momentTime,
                )
            }
        }
        // Words are filtered only for a resolved subject; with no subject the list is empty.
        val words = subject
            ?.let {
                filterWordsForSubject(
                    subject = it,
                    wallGroupId = wallGroupId,
                    owner = ServiceLocator.sessionBl().currentUserId(),
                    words = detailRepo.listSubjectWords(subjectId),
                )
            }
            .orEmpty()
        return PrayerItemDetailUiState(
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
        ServiceLocator.groupBl.syncGroupData(groupId, false, emptyList()).exceptionOrNull()

    override suspend fun syncSubject(subjectId: String): Throwable? =
        PraySync.syncSubject(subjectId).error

    /**
     * Records the shown subject as seen by [owner]; for the user's own subject the shown words
     * are also marked seen, one group at a time.
     */
    override fun cacheDetail(shown: PrayerItemDetailUiState, owner: String) {
        shown.subject?.let { PraySeenStore.getPrayProgressStore().markSeenUpTo(it.subjectId, owner, shown.moments.size.toLong()) }
        if (shown.subject?.isMine != true) return // words are tracked only for the user's own subject
        // Each group keeps its own seen count, keyed by group and subject. For example, 3 shown
        // words in one group and 2 in another mark 3 and 2 seen.
        shown.words.groupBy { it.groupId }.forEach { (groupId, rows) ->
            PraySeenStore.getWallWordsStore().markSeenUpTo(
                subjectId = PraySeenStore.buildGroupKey(groupId, shown.subjectId),
                userId = owner,
                upTo = rows.size.toLong(),
            )
        }
    }
}
