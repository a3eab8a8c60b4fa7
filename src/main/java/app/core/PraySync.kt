package app.core

import com.beltelix.app.wedevotebible.constants.PraySyncDataType

/**
 * The prayer sync: brings the server's prayer frames for a language into the prayer repository, and
 * keeps the signed-in user's prayer data (items with their progress, practices, reflections) with the
 * server: what changed in pray.db goes up, then the server's rows after the last sync keys come down.
 */
object PraySync {
    suspend fun syncHome(language: String): SyncResult = try {
        ServiceLocator.prayRepository().fetchFrames(language)
        syncUserData()
        SyncResult(ResultStatus.Success)
    } catch (e: Exception) {
        SyncResult(ResultStatus.Failed, e)
    }

    /** An item's sync (its detail screen): the user's prayer data, then the progress moments of the item when it is the user's. */
    suspend fun syncSubject(subjectId: String): SyncResult = try {
        syncUserData()
        if (ServiceLocator.prayRepository().getSubject(subjectId)?.isMine == true) syncMoments(subjectId)
        SyncResult(ResultStatus.Success)
    } catch (e: Exception) {
        SyncResult(ResultStatus.Failed, e)
    }

    private suspend fun syncUserData() {
        val session = ServiceLocator.sessionBl()
        if (!session.isLoggedIn()) return
        val userId = session.currentUserId()
        val api = ServiceLocator.prayApi()
        val repository = ServiceLocator.prayRepository()
        val taken = repository.unsentRows()
        repository.changedSubjects().forEach { api.keepPraySubject(it) }
        repository.changedPractices().forEach { api.keepPrayPractice(it) }
        repository.changedReflections().forEach { api.keepPrayReflection(it) }
        val moments = repository.changedMoments()
        moments.forEach { (subjectId, moment) -> api.postPraySubjectProgress(subjectId, moment) }
        moments.map { it.first }.distinct().forEach { syncMoments(it) }
        pages({ repository.getSyncKeyOrDefault(PraySyncDataType.Subject, userId) }) { key ->
            api.fetchPraySubjects(key)?.also { repository.saveSubjectList(userId, it, taken) }?.items }
        pages({ repository.getSyncKeyOrDefault(PraySyncDataType.Practice, userId) }) { key ->
            api.fetchPrayPractices(key)?.also { repository.savePractices(userId, it, taken) }?.items }
        pages({ repository.getSyncKeyOrDefault(PraySyncDataType.Reflection, userId) }) { key ->
            api.fetchPrayReflections(key)?.also { repository.saveReflections(userId, it, taken) }?.items }
    }

    private suspend fun syncMoments(subjectId: String) {
        val repository = ServiceLocator.prayRepository()
        pages({ repository.getSyncKeyOrDefault(PraySyncDataType.SubjectMoment, subjectId) }) { key ->
            ServiceLocator.prayApi().fetchPraySubjectMoments(subjectId, key)?.also { repository.saveSubjectMoments(subjectId, it) }?.items }
    }

    /** Fetches and saves the pages after the stored key until one comes back empty or the key stays where it was. */
    internal suspend fun pages(key: () -> Long, page: suspend (Long) -> List<*>?) {
        var last = -1L
        while (key() != last) {
            last = key()
            if (page(last).isNullOrEmpty()) return
        }
    }
}
