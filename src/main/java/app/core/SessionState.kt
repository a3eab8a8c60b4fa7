package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectFilter
import com.beltelix.app.wedevotebible.model.PraySubjectMomentEntity

/**
 * Finds prayer subjects whose tracked progress has not been seen yet, and records what was seen.
 */
internal object SessionState {
    /** True if any praying or paused subject has tracked progress that is not seen yet. */
    fun hasActivePrayers(
        prayBl: PrayRepository = ServiceLocator.downloadService
    ): Boolean {
        // A subject returned by both filters is checked twice, but the result is a set, so it is
        // counted once.
        val active = prayBl.listSubjects(PraySubjectFilter.Praying) +
            prayBl.listSubjects(PraySubjectFilter.Paused)
        return collectSeenSubjectIds(active, prayBl = prayBl).isNotEmpty()
    }

    /**
     * Progress time reached for [subject], passed through [PrayerProgress.clampTime].
     * Wall progress is only looked up when the subject has a source group.
     */
    fun computeProgressTime(
        subject: PraySubjectEntity,
        prayBl: PrayRepository
    ): Long {
        // With no source group there is no wall subject to fetch, so the wall progress list is
        // empty.
        val detail = if (subject.sourceGroupId.isEmpty()) {
            null
        } else {
            prayBl.getWallSubject(subject.sourceGroupId, subject.subjectId)
        }

        return PrayerProgress.clampTime(
            subject = subject,
            time = PrayerProgress.progressTime(
                subject = subject,
                moments = prayBl.listSubjectMoments(subject.subjectId),
                progressTimes = detail?.progresses.orEmpty().map { it.momentTime }
            )
        )
    }

    /**
     * Records the progress of [subject] from [renderedMoments] as seen by [userId].
     * Subjects that are not tracked are ignored.
     */
    fun recordSeen(
        subject: PraySubjectEntity,
        renderedMoments: List<PraySubjectMomentEntity>,
        userId: String,
        store: PraySeenStore = PraySeenStore.instance()
    ) {
        // Untracked subjects are also skipped by collectSeenSubjectIds, so nothing needs storing
        // for them.
        if (!PrayerProgress.isTracked(subject)) return
        // The rendered moments are used here together with the wall progress times, as in
        // computeProgressTime.
        val detail = if (subject.sourceGroupId.isEmpty()) {
            null
        } else {
            ServiceLocator.downloadService.getWallSubject(subject.sourceGroupId, subject.subjectId)
        }
        store.markSeenUpTo(
            cacheKey = subject.subjectId,
            userId = userId,
            upTo = PrayerProgress.clampTime(
                subject = subject,
                time = PrayerProgress.progressTime(
                    subject,
                    renderedMoments,
                    detail?.progresses.orEmpty().map { it.momentTime }
                )
            )
        )
    }

    /**
     * The subject ids among [subjects] whose seen-so-far is behind their current tracked
     * progress for [userId] (tracked-but-unseen selector).
     */
    fun collectSeenSubjectIds(
        subjects: List<PraySubjectEntity>,
        userId: String = ServiceLocator.userService.currentUserId(),
        prayBl: PrayRepository = ServiceLocator.downloadService,
        store: PraySeenStore = PraySeenStore.instance()
    ): Set<String> {
        // Returns the ids whose progress is still unseen. Empty input gives an empty set. Each
        // subject costs a moments lookup, plus a wall lookup when it has a group.
        return subjects
            .filter { PrayerProgress.isTracked(it) }
            .filter { subject ->
                PrayerProgress.hasUnseenProgress(
                    subject = subject,
                    progressTime = computeProgressTime(subject, prayBl),
                    seenUpTo = store.getSeenUpTo(subject.subjectId, userId)
                )
            }
            .map { it.subjectId }
            .toSet()
    }

    /**
     * Syncs the source group of every tracked praying or paused subject.
     * Returns `true` if any sync succeeded without an error.
     */
    suspend fun syncKeptWalls(prayBl: PrayRepository = ServiceLocator.downloadService): Boolean {
        val active = prayBl.listSubjects(PraySubjectFilter.Praying) +
            prayBl.listSubjects(PraySubjectFilter.Paused)

        // Several subjects can share a group, so the ids are deduplicated to sync each group once.
        // Empty ids are dropped.
        val trackedGroupIds = active
            .filter { PrayerProgress.isTracked(it) }
            .map { it.sourceGroupId }
            .filter { it.isNotEmpty() }
            .toSet()

        var anyTracked = false

        // Groups sync one after another. A failed group does not stop the rest. With no tracked
        // groups the result is false.
        for (gid in trackedGroupIds) {
            val outcome = ServiceLocator.mediaService.syncGroup(gid)
            // A group only counts when it has no error and also reports success.
            if (outcome.error == null && outcome.isSuccess) {
                anyTracked = true
            }
        }

        return anyTracked
    }
}
