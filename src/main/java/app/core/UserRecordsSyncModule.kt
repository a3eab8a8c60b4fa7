/*
 * Syncs the signed-in user's notes, highlights, plans and started plans with the cloud, along with
 * system and feedback messages. runSyncTasks runs the message syncs first and without any login
 * check, then syncs each requested record type in a fixed order. syncChanges instead walks every
 * type with downloads not forced. Each type uploads pending local pages and downloads only when
 * the server reported data or the upload changed something; started plans download both before and
 * after uploading. A snapshot of user id and repository is re-checked around every network step,
 * so a logout, user switch or database swap stops the work before anything is written to the wrong
 * store.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.model.PersonalPlanStatus
import com.beltelix.app.wedevotebible.model.StartedPlanSyncRecord
import com.beltelix.app.wedevotebible.model.UserRecordsDownloadRecord
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity
import kotlinx.coroutines.Dispatchers

/**
 * planBl is used only to expand downloaded started plans into day records, and feedbackBl only for
 * the two message syncs.
 */
internal class UserRecordsSyncModule(
    syncBl: SyncBusinessLogic,
    private val planBl: GroupPlanBl,
    private val feedbackBl: FeedbackBl
) : SyncModule(syncBl) {
    override val isSyncEnabled = true
    /**
     * limitedParallelism(1) lets at most one coroutine of this module run at a time on the IO
     * pool, so two sync passes never interleave their repository writes.
     */
    override val dispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * runSyncTasks acts only on statuses of these three types; it ignores others in the set.
     */
    override val syncApiTypes = setOf(
        ApiType.SystemMessage,
        ApiType.FeedbackMessage,
        ApiType.UserRecords
    )

    override suspend fun runSyncTasks(apiStatusList: Set<ApiStatusEntity>): SyncResult {
        // The one result object is shared by every wrapped task below, so each task's outcome is
        // reported through it.
        val result = SyncResult.success()
        val identity = getIdentity()

        // Both message syncs run before the identity check, so they happen even when nobody is
        // logged in.
        if (apiStatusList.any { it.apiTypeEnum == ApiType.SystemMessage }) {
            handleResultException(result) {
                feedbackBl.syncSystemMessages()
            }
        }
        if (apiStatusList.any { it.apiTypeEnum == ApiType.FeedbackMessage }) {
            handleResultException(result) {
                feedbackBl.syncFeedback()
            }
        }

        // Record syncing needs a logged-in user whose repository is still the current sync
        // database.
        if (identity == null || !isIdentityValid(identity)) return result
        val records = apiStatusList.filter { it.apiTypeEnum == ApiType.UserRecords }
        if (records.isEmpty()) return result

        // One status with empty extraInfo means the server did not narrow the type, so the default
        // set is used. Otherwise each status names one type, and names that UserRecordType.parse
        // rejects are dropped.
        val types = if (records.any { it.extraInfo.isNullOrEmpty() }) {
            UserRecordType.defaultSet
        } else {
            records.mapNotNull { UserRecordType.parse(it.extraInfo) }.toSet()
        }
        // Types run in the fixed order of UserRecordType.all, not in the order the statuses arrived.
        UserRecordType.all.filter { it in types }.forEach { type ->
            if (!isIdentityValid(identity)) return result
            // Example: a Highlight status with dataCount 3 and a Note status with dataCount 0 give
            // a download for highlights only, though notes still upload. A status with empty
            // extraInfo and dataCount above 0 forces a download for every type.
            val downloadNeeded = records.any { record ->
                record.dataCount > 0L && (record.extraInfo.isNullOrEmpty() || record.extraInfo == type.typeName())
            }
            handleResultException(result) {
                syncByType(type, downloadNeeded, identity)
            }
        }
        return result
    }

    /**
     * With needDownload false, a type downloads only when its upload sent at least one page.
     * Failures go to handleException, and no result is returned.
     */
    override suspend fun syncChanges() {
        val identity = getIdentity() ?: return
        UserRecordType.all.forEach { type ->
            if (!isIdentityValid(identity)) return
            handleException {
                syncByType(type, false, identity)
            }
        }
    }

    /**
     * The Boolean is true when any page was uploaded or downloaded for the type; the when has no
     * else because it covers all four types.
     */
    private suspend fun syncByType(
        extraInfo: UserRecordType,
        needDownload: Boolean,
        identity: UserRecordsSyncIdentity
    ): Boolean {
        val type = extraInfo
        return when (type) {
            UserRecordType.Note -> syncNotes(needDownload, identity)
            UserRecordType.Highlight -> syncHighlights(needDownload, identity)
            UserRecordType.Plan -> syncPlans(needDownload, identity)
            UserRecordType.StartedPlan -> syncStartedPlans(needDownload, identity)
        }
    }

    /**
     * Returns null when logged out. takeIf re-checks the session, so a login change between the
     * two reads also yields null.
     */
    private fun getIdentity(): UserRecordsSyncIdentity? {
        if (!syncBl.sessionManager.isLoggedIn()) return null
        val userId = syncBl.sessionManager.currentUserId()
        return UserRecordsSyncIdentity(
            userId = userId,
            repository = syncDatabase
        ).takeIf(::isIdentityValid)
    }

    /**
     * The repository is compared by reference, so a replaced database object invalidates the
     * identity even for the same user.
     */
    private fun isIdentityValid(identity: UserRecordsSyncIdentity): Boolean {
        return syncBl.sessionManager.isLoggedIn() &&
            syncBl.sessionManager.currentUserId() == identity.userId &&
            syncDatabase === identity.repository
    }

    /**
     * Upload comes first. If nothing was uploaded and the server reported nothing, the download
     * round trip is skipped. A successful upload still triggers a download to pick up the server's
     * view.
     */
    private suspend fun syncNotes(needDownload: Boolean, identity: UserRecordsSyncIdentity): Boolean {
        var changed = uploadNotes(identity)
        if (!needDownload && !changed) return changed
        if (!isIdentityValid(identity)) return changed
        changed = downloadNotes(identity) || changed
        return changed
    }

    private suspend fun syncHighlights(needDownload: Boolean, identity: UserRecordsSyncIdentity): Boolean {
        var changed = uploadHighlights(identity)
        if (!needDownload && !changed) return changed
        if (!isIdentityValid(identity)) return changed
        changed = downloadHighlights(identity) || changed
        return changed
    }

    private suspend fun syncPlans(needDownload: Boolean, identity: UserRecordsSyncIdentity): Boolean {
        var changed = uploadPlans(identity)
        if (!needDownload && !changed) return changed
        if (!isIdentityValid(identity)) return changed
        changed = downloadPlans(identity) || changed
        return changed
    }

    /**
     * Server progress is pulled before local changes are pushed, then pulled again if anything was
     * pending. Example: needDownload false and one uploaded page means no first download, changed
     * becomes true, and then one download follows.
     */
    private suspend fun syncStartedPlans(needDownload: Boolean, identity: UserRecordsSyncIdentity): Boolean {
        var changed = if (needDownload) downloadStartedPlans(identity) else false
        if (!isIdentityValid(identity)) return changed
        changed = uploadStartedPlans(identity) || changed
        if ((needDownload || changed) && isIdentityValid(identity)) {
            changed = downloadStartedPlans(identity) || changed
        }
        return changed
    }

    /**
     * Each round loads up to PAGE_SIZE pending highlights, posts them and saves the results. The
     * loop stops at the first empty page or empty result list, or after MAX_BATCH_COUNT rounds (at
     * most 2000 records per call).
     */
    private suspend fun uploadHighlights(identity: UserRecordsSyncIdentity): Boolean {
        var changed = false
        repeat(MAX_BATCH_COUNT) {
            if (!isIdentityValid(identity)) return changed
            val records = identity.repository.loadHighlightRecords(PAGE_SIZE)
            if (records.isEmpty()) return changed

            val accessToken = settings.platform.appVersion()
            val requests = CloudSyncMapper.encodeHighlights(records, accessToken)
            val results = CloudSyncMapper.toUploadResults(
                belteLixApi.postUserRecords(requests, STATUS_UPLOAD).orEmpty()
            )
            // The identity is checked again after the network call, since the session may have
            // changed while it was in flight.
            if (!isIdentityValid(identity)) return changed
            if (results.isEmpty()) return changed
            identity.repository.saveUploadResults(highlightType, results)
            changed = true
        }
        return changed
    }

    private suspend fun uploadNotes(identity: UserRecordsSyncIdentity): Boolean {
        var changed = false
        repeat(MAX_BATCH_COUNT) {
            if (!isIdentityValid(identity)) return changed
            val records = identity.repository.loadNoteRecordsPage(PAGE_SIZE)
            if (records.isEmpty()) return changed

            val accessToken = settings.platform.appVersion()
            val requests = CloudSyncMapper.encodeNotes(records, accessToken)
            val results = CloudSyncMapper.toUploadResults(
                belteLixApi.postUserRecords(requests, STATUS_UPLOAD).orEmpty()
            )
            if (!isIdentityValid(identity)) return changed
            if (results.isEmpty()) return changed
            identity.repository.saveUploadResults(noteType, results)
            changed = true
        }
        return changed
    }

    /**
     * Plans use PLAN_PAGE_SIZE, so one call handles at most 100 × 50 = 5000 records.
     */
    private suspend fun uploadPlans(identity: UserRecordsSyncIdentity): Boolean {
        var changed = false
        repeat(MAX_BATCH_COUNT) {
            if (!isIdentityValid(identity)) return changed
            val records = identity.repository.loadPlanSyncRecords(PLAN_PAGE_SIZE)
            if (records.isEmpty()) return changed

            val accessToken = settings.platform.appVersion()
            val requests = CloudSyncMapper.encodePlans(records, accessToken)
            val results = CloudSyncMapper.toUploadResults(
                belteLixApi.postUserRecords(requests, 1).orEmpty()
            )
            if (!isIdentityValid(identity)) return changed
            if (results.isEmpty()) return changed
            identity.repository.saveUploadResults(planType, results)
            changed = true
        }
        return changed
    }

    private suspend fun uploadStartedPlans(identity: UserRecordsSyncIdentity): Boolean {
        var changed = false
        repeat(MAX_BATCH_COUNT) {
            if (!isIdentityValid(identity)) return changed
            val records = identity.repository.loadStartedPlanSyncRecords(PLAN_PAGE_SIZE)
            if (records.isEmpty()) return changed

            // Each uploaded started plan's local detail status is passed into the result mapping
            // by dataId. associate keeps the last record if two share a dataId.
            val localStatusByDataId = records.associate { it.cloud.dataId to it.detailStatus }
            val accessToken = settings.platform.appVersion()
            val requests = CloudSyncMapper.encodeStartedPlans(records, accessToken)
            val results = CloudSyncMapper.toUploadResults(
                belteLixApi.postUserRecords(requests, 1).orEmpty(),
                detailStatuses = localStatusByDataId
            )
            if (!isIdentityValid(identity)) return changed
            if (results.isEmpty()) return changed
            identity.repository.saveUploadResults(startedPlanType, results)
            changed = true
        }
        return changed
    }

    private suspend fun downloadNotes(identity: UserRecordsSyncIdentity): Boolean {
        return downloadRecords(
            type = noteType,
            identity = identity,
            save = ::saveDownloadedNotes
        )
    }

    private suspend fun downloadHighlights(identity: UserRecordsSyncIdentity): Boolean {
        return downloadRecords(
            type = highlightType,
            identity = identity,
            save = ::saveDownloadedHighlights
        )
    }

    private suspend fun downloadPlans(identity: UserRecordsSyncIdentity): Boolean {
        return downloadRecords(
            type = planType,
            identity = identity,
            save = ::saveDownloadedPlans
        )
    }

    private suspend fun downloadStartedPlans(identity: UserRecordsSyncIdentity): Boolean {
        return downloadRecords(
            type = startedPlanType,
            identity = identity,
            save = ::saveDownloadedStartedPlans
        )
    }

    /**
     * Each round fetches records after the stored lastSyncId, saves them and moves the stored sync
     * id to the batch's highest syncId. The next round therefore resumes past it. A null response
     * counts as empty and ends the loop.
     */
    private suspend fun downloadRecords(
        type: String,
        identity: UserRecordsSyncIdentity,
        save: (UserRecordsRepository, List<UserRecordsDownloadRecord>) -> Unit
    ): Boolean {
        var changed = false
        repeat(MAX_BATCH_COUNT) {
            if (!isIdentityValid(identity)) return changed
            val lastSyncId = identity.repository.loadLastSyncId(type)
            val records = belteLixApi.fetchUserRecords(type, lastSyncId) ?: emptyList()
            // Nothing is saved if the identity changed during the fetch.
            if (!isIdentityValid(identity)) return changed
            if (records.isEmpty()) return changed

            val downloaded = CloudSyncMapper.toDownloadRecords(records, ::logReason)
            save(identity.repository, downloaded)
            // maxOf cannot fail here because the empty batch already returned. Example: syncIds 7,
            // 12 and 9 store 12.
            identity.repository.observeSyncState(type, records.maxOf { it.syncId })
            changed = true
        }
        return changed
    }

    private fun saveDownloadedNotes(
        repository: UserRecordsRepository,
        records: List<UserRecordsDownloadRecord>
    ) {
        repository.upsertNotes(CloudSyncMapper.toNoteRecords(records, ::logReason))
    }

    private fun saveDownloadedHighlights(
        repository: UserRecordsRepository,
        records: List<UserRecordsDownloadRecord>
    ) {
        repository.upsertHighlights(CloudSyncMapper.toHighlightRecords(records, ::logReason))
    }

    private fun saveDownloadedPlans(
        repository: UserRecordsRepository,
        records: List<UserRecordsDownloadRecord>
    ) {
        repository.upsertPlans(CloudSyncMapper.toPlanRecords(records, ::logReason))
    }

    /**
     * Day records are built from the normalized record, so a plan marked finished here gets its
     * days built from that finished form.
     */
    private fun saveDownloadedStartedPlans(
        repository: UserRecordsRepository,
        records: List<UserRecordsDownloadRecord>
    ) {
        val startedPlans = CloudSyncMapper.toStartedPlanRecords(records, ::logReason).map { record ->
            val normalized = normalizeStartedPlan(record)
            normalized to buildPlanDetails(normalized)
        }
        repository.upsertStartedPlans(startedPlans)
    }

    // A live plan without an end time whose detail status has no '0' left is marked finished.
    private fun normalizeStartedPlan(record: StartedPlanSyncRecord): StartedPlanSyncRecord {
        if (record.cloud.deleted != 0 || record.endTime != 0L) return record
        if (record.detailStatus.isEmpty() || record.detailStatus.contains('0')) return record
        return record.copy(
            cloud = record.cloud,
            status = PersonalPlanStatus.Finished.value,
            lastUpdateTime = record.lastUpdateTime
        )
    }

    /**
     * Deleted plans and plans without an instanceId get no day records. All day rows share one
     * timestamp, taken once for the whole plan.
     */
    private fun buildPlanDetails(record: StartedPlanSyncRecord): List<DayRecord> {
        if (record.cloud.deleted == 1) return emptyList()
        if (record.instanceId.isEmpty()) return emptyList()
        val now = Clock.now()
        return planBl.getPlanDetailsByRule(record.planId, record.detailRule).mapIndexed { index, detail ->
            DayRecord(
                instanceId = record.instanceId,
                planId = record.planId,
                detailId = detail.detailId.takeIf { it > 0 } ?: index + 1,
                dayId = detail.dayId,
                bookUsfm = detail.bookUsfm,
                chapterUsfm = detail.chapterUsfm,
                verseScope = detail.verseScope,
                articleId = detail.planArticleId,
                plannedDate = record.startDate + detail.dayId * 24L * 60L * 60L * 1000L,
                createTime = now,
                lastUpdateTime = now
            )
        }
    }

    /**
     * Captures who the sync is for and which repository it writes to. isIdentityValid compares
     * these against the live session.
     */
    data class UserRecordsSyncIdentity(
        val userId: String,
        val repository: UserRecordsRepository
    )

    /**
     * STATUS_UPLOAD is passed for note and highlight uploads, while plan uploads pass 1 directly.
     */
    private companion object {
        const val PAGE_SIZE = 20
        const val PLAN_PAGE_SIZE = 50
        const val MAX_BATCH_COUNT = 100
        const val STATUS_UPLOAD = 0
    }
}
