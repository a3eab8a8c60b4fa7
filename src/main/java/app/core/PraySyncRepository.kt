/*
 * Stores server sync responses for prayer subjects, moments, words, group walls, practices,
 * members, reflections and invites in a local SQL database, and maps the stored rows back into
 * entities for the app. Each public save runs a private writer through runInTransaction and then
 * transactions.transaction. Most writers end by moving the stored sync key for their data type
 * forward, and only when the response's maxSyncKey is larger. Readers turn null columns into empty
 * strings or zero and resolve avatar paths through sdkConfig. Who prayed today in a practice is
 * kept only in a lock-guarded memory cache, and computeTodayState combines that cache with pending
 * reports and lastPrayedTime.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.PraySyncDataType
import com.beltelix.app.wedevotebible.model.PrayInviteEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeMemberEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeType
import com.beltelix.app.wedevotebible.model.PrayReflectionEntity
import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectMomentEntity
import com.beltelix.app.wedevotebible.model.PraySubjectPostingEntity
import com.beltelix.app.wedevotebible.model.PraySubjectWordEntity
import com.beltelix.app.wedevotebible.model.PrayTodayState
import com.beltelix.app.wedevotebible.model.PrayUserBriefEntity
import com.beltelix.app.wedevotebible.model.PrayWallProgressEntity
import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity
import com.beltelix.app.wedevotebible.network.model.ResponsePrayInviteList
import com.beltelix.app.wedevotebible.network.model.ResponsePrayPracticeList
import com.beltelix.app.wedevotebible.network.model.ResponsePrayPracticeListItem
import com.beltelix.app.wedevotebible.network.model.ResponsePrayPracticeMemberList
import com.beltelix.app.wedevotebible.network.model.ResponsePrayReflectionList
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectList
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectMomentList
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectWallList
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectWallListItem
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectWallPresenceItem
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectWordList

/**
 * Holds data for a single user. userId is kept to mark subjects and wall subjects as the user's
 * own and to find that user in a group practice's presence set. databasePath must already be
 * prepared by sdkConfig.databaseInstaller before construction.
 */
internal class PraySyncRepository(
    private val sdkConfig: SdkConfig,
    private val userId: String,
    databasePath: String,
) {
    /**
     * Assigned once in init and closed by close(). Nothing in the class reopens it, so the
     * repository can't be used after close.
     */
    private val database: SqlDriver
    /**
     * The lambda reads database lazily, so the executor can be built here even though database is
     * assigned later, in init.
     */
    private val dbScope = DriverExecutor { database }
    /**
     * Wraps the driver and exposes the generated prayQueries and the transaction helpers. It is
     * set in init, right after database.
     */
    private val transactions: Transactions
    /**
     * Guards presenceCache. Every read and write of the cache goes through lock.withLock.
     */
    private val lock = SyncLock()
    // Bumped after every subject list sync
    private val subjectRevision = atomic(0L)
    /**
     * Maps a practiceId to its latest presence snapshot. It lives only in memory, so it starts
     * empty on each new instance until savePractices fills it.
     */
    private val presenceCache = HashMap<String, PresenceSnapshot>()
    /**
     * Read from transactions on each access, so it always uses the queries bound to the current
     * Transactions object.
     */
    private val dao: PrayQueries
        get() = transactions.prayQueries
    /**
     * The order matters here. The config is initialized first, the database file is checked next,
     * and only then is a driver created. If the file is not prepared, require throws
     * IllegalArgumentException and no driver is opened.
     */
    init {
        sdkConfig.ensureInitialized()
        require(sdkConfig.databaseInstaller.isPrepared(databasePath)) {
            "pray.wd 必须先由统一身份安装链准备完成: $databasePath"
        }
        val driverFactory = DriverFactory(sdkConfig)
        // Opens the driver on the prepared path with the Transactions schema and the pray-specific
        // driver config.
        database = driverFactory.create(databasePath, Transactions.Schema, prayDriverConfig(), null, false)
        transactions = Transactions(database)
    }

    /**
     * Every database call from the public methods passes through dbScope.execute. The save methods
     * also open a SQL transaction inside this block, so a batch commits together.
     */
    fun <T> runInTransaction(block: () -> T): T {
        return dbScope.execute(block)
    }

    /**
     * Writes subjects and their postings, then bumps subjectRevision. If the transaction throws,
     * the revision is not bumped, because the increment runs only after runInTransaction returns.
     */
    fun saveSubjectList(response: ResponsePraySubjectList) {
        runInTransaction {
            transactions.transaction {
                saveSubjects(response)
            }
        }
        subjectRevision.incrementAndGet()
    }

    /**
     * The upsert runs for every item, including items with a negative status. Postings are always
     * cleared, and they are rewritten only for items with status of zero or more.
     */
    private fun saveSubjects(response: ResponsePraySubjectList) {
        // A response without items fails here with IllegalArgumentException before any row or sync
        // key is written.
        val items = requireNotNull(response.items) { "祷告列表响应缺少 items" }
        items.forEach { item ->
            dao.insertSubject(
                PraySubject(
                    subjectId = item.subjectId,
                    authorUserId = item.authorUserId,
                    authorNickname = item.authorNickname,
                    authorAvatarUrl = item.authorAvatarUrl,
                    subjectName = item.subjectName,
                    subjectText = item.subjectText,
                    itemKind = item.itemKind,
                    endType = item.endType,
                    answerText = item.answerText,
                    answeredTime = item.answeredTime,
                    itemStatus = item.itemStatus,
                    inList = item.inList.asLong,
                    joinSource = item.joinSource,
                    sourceGroupId = item.sourceGroupId,
                    sourceGroupName = item.sourceGroupName,
                    lastPrayedTime = item.lastPrayedTime,
                    sinceTime = item.sinceTime,
                    hasProgress = item.hasProgress.asLong,
                    originState = item.originState,
                    status = item.status,
                    syncKey = item.syncKey,
                    latestProgressTime = item.latestProgressTime
                )
            )
            // Deleting first makes the posting set for this subject exactly match the response. A
            // posting the server dropped does not linger.
            dao.deleteSubjectPostings(item.subjectId)
            // A negative status leaves the subject row in place with no postings. For example,
            // status -1 with two postings in the response stores zero postings.
            if (item.status >= 0L) {
                (item.postings ?: emptyList()).forEach { posting ->
                    dao.insertSubjectPosting(
                        PraySubjectPosting(
                            subjectId = item.subjectId,
                            groupId = posting.groupId,
                            groupName = posting.groupName,
                            status = posting.status
                        )
                    )
                }
            }
        }
        // Subjects use one global sync key, with an empty dataId and language. It advances only if
        // the response's maxSyncKey exceeds the stored value.
        updateSyncKey(PraySyncDataType.Subject, "", "", response.maxSyncKey)
    }

    /**
     * Stores a page of moments for one subject and advances that subject's own sync key.
     */
    fun saveSubjectMoments(subjectId: String, response: ResponsePraySubjectMomentList) {
        runInTransaction {
            transactions.transaction {
                saveMoments(subjectId, response)
            }
        }
    }

    /**
     * The subjectId comes from the caller, not from the items, so every moment in the page is
     * filed under it. The sync key is also scoped by that subjectId.
     */
    private fun saveMoments(subjectId: String, response: ResponsePraySubjectMomentList) {
        val items = requireNotNull(response.items) { "祷告列表响应缺少 items" }
        items.forEach { item ->
            dao.insertSubjectMoment(
                PraySubjectMoment(
                    momentId = item.momentId,
                    subjectId = subjectId,
                    userId = item.userId,
                    nickname = item.nickname,
                    avatarUrl = item.avatarUrl,
                    momentType = item.momentType,
                    momentText = item.momentText,
                    visibility = item.visibility,
                    momentTime = item.momentTime,
                    status = item.status,
                    syncKey = item.syncKey
                )
            )
        }
        updateSyncKey(PraySyncDataType.SubjectMoment, subjectId, "", response.maxSyncKey)
    }

    /**
     * Stores a page of words for one subject and advances that subject's own sync key.
     */
    fun saveSubjectWords(subjectId: String, response: ResponsePraySubjectWordList) {
        runInTransaction {
            transactions.transaction {
                saveWords(subjectId, response)
            }
        }
    }

    /**
     * Works like saveMoments. The caller's subjectId is written into each word row and used as the
     * dataId of the sync key.
     */
    private fun saveWords(subjectId: String, response: ResponsePraySubjectWordList) {
        val items = requireNotNull(response.items) { "祷告列表响应缺少 items" }
        items.forEach { item ->
            dao.insertSubjectWord(
                PraySubjectWord(
                    wordId = item.wordId,
                    subjectId = subjectId,
                    groupId = item.groupId,
                    userId = item.userId,
                    nickname = item.nickname,
                    avatarUrl = item.avatarUrl,
                    wordText = item.wordText,
                    createTime = item.createTime,
                    status = item.status,
                    syncKey = item.syncKey
                )
            )
        }
        updateSyncKey(PraySyncDataType.SubjectWord, subjectId, "", response.maxSyncKey)
    }

    /**
     * Upserts wall items for a group and advances the group's Wall sync key, without touching
     * presence.
     */
    fun saveWall(groupId: String, response: ResponsePraySubjectWallList) {
        runInTransaction {
            transactions.transaction {
                storeWallList(groupId, response)
            }
        }
    }

    /**
     * The items are checked for null before anything is written, so a response without items
     * leaves the wall and its sync key unchanged.
     */
    private fun storeWallList(groupId: String, response: ResponsePraySubjectWallList) {
        val items = requireNotNull(response.items) { "祷告列表响应缺少 items" }
        saveWallItems(groupId, items)
        updateSyncKey(PraySyncDataType.Wall, groupId, "", response.maxSyncKey)
    }

    /**
     * Upserts wall items, then merges the given presence entries into the group's stored wall
     * subjects. It returns whether anything was written.
     */
    fun replaceWall(
        groupId: String,
        response: ResponsePraySubjectWallList,
        presence: List<ResponsePraySubjectWallPresenceItem>
    ): Boolean {
        return runInTransaction {
            transactions.transactionWithResult {
                replaceWallList(response, groupId, presence)
            }
        }
    }

    /**
     * The merge reads the wall after the new items are saved, so presence is applied to the fresh
     * rows as well as the older ones.
     */
    private fun replaceWallList(
        response: ResponsePraySubjectWallList,
        groupId: String,
        presence: List<ResponsePraySubjectWallPresenceItem>
    ): Boolean {
        val items = requireNotNull(response.items) { "祷告列表响应缺少 items" }
        saveWallItems(groupId, items)
        // This reads every wall subject stored for the group, not just the ones in this response.
        val currentSubjects = dao.wallSubjectsByGroup(groupId).executeAsList()
        // Each subject mergePresence returns is written back with insertWallSubject, so the merged
        // rows replace the stored ones.
        val merged = mergePresence(currentSubjects, presence)
        merged.forEach { subject ->
            dao.insertWallSubject(subject)
        }
        updateSyncKey(PraySyncDataType.Wall, groupId, "", response.maxSyncKey)
        // The result is true when the response had items or the merge produced rows. An empty
        // response with nothing merged returns false.
        return items.isNotEmpty() || merged.isNotEmpty()
    }

    /**
     * Returns true if any practice row changed or if any practice's presence changed.
     * presenceFetchTime is stored in each new snapshot and later decides whether that snapshot
     * still counts as today.
     */
    fun savePractices(response: ResponsePrayPracticeList, presenceFetchTime: Long): Boolean {
        // This is checked before the transaction, so a missing items list changes neither the
        // database nor the cache.
        val items = requireNotNull(response.items) { "practice/list 缺少 items" }
        // Row writes commit first. The presence cache is updated afterwards under the lock,
        // outside the SQL transaction.
        val changed = runInTransaction {
            transactions.transactionWithResult {
                savePracticeList(items, response)
            }
        }
        val presenceChanged = lock.withLock {
            var anyChanged = false
            for (item in items) {
                val oldSnapshot = presenceCache[item.practiceId]
                // Presence is dropped when the server marks it unavailable or sends neither list.
                // An empty list is not null, so it still yields a snapshot with no users.
                val newSnapshot = if (item.presenceUnavailable || (item.practicedTodayUserIds == null && item.practicedTodayUsers == null)) {
                    null
                } else {
                    // Avatar paths are resolved now, so cached users already carry usable URLs
                    // when read back.
                    val users = (item.practicedTodayUsers ?: emptyList()).map { user ->
                        PrayUserBriefEntity(user.userId, user.nickname, resolveAvatarUrl(user.avatarUrl))
                    }
                    // The union of both sources. For example, ids [a, b] with users [b, c] give
                    // userIds {a, b, c}, size 3, while users still holds 2 entries.
                    val userIds = (item.practicedTodayUserIds ?: emptyList()).toSet() +
                        users.map(PrayUserBriefEntity::userId).toSet()
                    PresenceSnapshot(users, userIds, presenceFetchTime)
                }
                // A null snapshot removes the entry, so readers see no presence for that practice
                // rather than stale data.
                if (newSnapshot == null) {
                    presenceCache.remove(item.practiceId)
                } else {
                    presenceCache[item.practiceId] = newSnapshot
                }
                // The old and new snapshots are compared through presenceChanged with this item's
                // timezone offset. A switch to or from null counts as a change.
                if (presenceChanged(oldSnapshot, newSnapshot, item.timezoneOffset)) {
                    anyChanged = true
                }
            }
            anyChanged
        }
        return changed || presenceChanged
    }

    /**
     * Writes only the rows whose stored copy differs from the mapped response row. The return
     * value tells the caller whether any row was actually written.
     */
    private fun savePracticeList(
        items: List<ResponsePrayPracticeListItem>,
        response: ResponsePrayPracticeList
    ): Boolean {
        var changed = false
        for (item in items) {
            val row = toPracticeRow(item)
            // A missing row reads as null, which never equals the mapped row, so new practices are
            // always inserted and counted as a change.
            val existing = dao.practiceRowById(item.practiceId).executeAsOneOrNull()
            if (existing != row) {
                dao.insertPractice(row)
                changed = true
            }
        }
        // The Practice sync key advances even when no row changed, as long as maxSyncKey is larger
        // than the stored one.
        updateSyncKey(PraySyncDataType.Practice, "", "", response.maxSyncKey)
        return changed
    }

    /**
     * Stores one practice's member page and advances a PracticeMember sync key scoped to that
     * practiceId.
     */
    fun saveMembers(practiceId: String, response: ResponsePrayPracticeMemberList) {
        runInTransaction {
            transactions.transaction {
                saveMemberListInTx(practiceId, response)
            }
        }
    }

    /**
     * The practiceId from the caller is written into each member row, since the items are not
     * relied on for it.
     */
    private fun saveMemberListInTx(practiceId: String, response: ResponsePrayPracticeMemberList) {
        val items = requireNotNull(response.items) { "祷告列表响应缺少 items" }
        items.forEach { item ->
            dao.insertPracticeMember(
                PrayPracticeMember(
                    practiceId = practiceId,
                    userId = item.userId,
                    nickname = item.nickname,
                    avatarUrl = item.avatarUrl,
                    roleType = item.roleType,
                    joinSource = item.joinSource,
                    joinTime = item.joinTime,
                    memberStatus = item.memberStatus,
                    status = item.status,
                    syncKey = item.syncKey
                )
            )
        }
        updateSyncKey(PraySyncDataType.PracticeMember, practiceId, "", response.maxSyncKey)
    }

    /**
     * Upserts reflections and advances the single global Reflection sync key.
     */
    fun saveReflections(response: ResponsePrayReflectionList) {
        runInTransaction {
            transactions.transaction {
                saveReflectionListInTx(response)
            }
        }
    }

    private fun saveReflectionListInTx(response: ResponsePrayReflectionList) {
        val items = requireNotNull(response.items) { "祷告列表响应缺少 items" }
        items.forEach { item ->
            dao.insertReflection(
                PrayReflection(
                    reflectionId = item.reflectionId,
                    way = item.way,
                    reflectionText = item.reflectionText,
                    frameId = item.frameId,
                    frameName = item.frameName,
                    topicL2Id = item.topicL2Id,
                    topicName = item.topicName,
                    broughtText = item.broughtText,
                    bringItemId = item.bringItemId,
                    aboutText = item.aboutText,
                    groupId = item.groupId,
                    groupName = item.groupName,
                    shared = item.shared.asLong,
                    createTime = item.createTime,
                    status = item.status,
                    syncKey = item.syncKey
                )
            )
        }
        updateSyncKey(PraySyncDataType.Reflection, "", "", response.maxSyncKey)
    }

    /**
     * Replaces the whole invite list and its members. It returns true when the stored contents
     * differ afterwards.
     */
    fun saveInvites(response: ResponsePrayInviteList): Boolean {
        return runInTransaction {
            transactions.transactionWithResult {
                replaceInvitesInTx(response)
            }
        }
    }

    /**
     * A snapshot is taken before the tables are cleared and compared with a second one after the
     * inserts. Resending the same list therefore returns false, even though every row was deleted
     * and reinserted.
     */
    private fun replaceInvitesInTx(response: ResponsePrayInviteList): Boolean {
        val oldSnapshot = inviteSnapshot()
        // Members are cleared before invites. Both tables are emptied, so an invite missing from
        // the response is removed.
        dao.deleteInviteMembers()
        dao.deleteInvites()
        // The null check runs after the deletes, inside the same transaction block.
        val items = requireNotNull(response.items) { "祷告列表响应缺少 items" }
        items.forEach { item ->
            dao.insertInvite(
                PrayInvite(
                    messageId = item.messageId,
                    practiceId = item.practiceId,
                    groupId = item.groupId,
                    groupName = item.groupName,
                    frameFamilyId = item.frameFamilyId,
                    frameId = item.frameId,
                    frameName = item.frameName,
                    cadence = item.cadence,
                    endTime = item.endTime,
                    memberCount = item.memberCount
                )
            )
            (item.members ?: emptyList()).forEach { member ->
                dao.insertInviteMember(
                    PrayInviteMember(
                        messageId = item.messageId,
                        userId = member.userId,
                        nickname = member.nickname,
                        avatarUrl = member.avatarUrl
                    )
                )
            }
        }
        // Compares both lists in the order the queries return them.
        return inviteSnapshot() != oldSnapshot
    }

    /**
     * Reads every invite and every invite member, as a pair used for before-and-after comparison.
     */
    fun inviteSnapshot(): Pair<List<PrayInvite>, List<PrayInviteMember>> {
        return dao.invites().executeAsList() to dao.inviteMembers().executeAsList()
    }

    /**
     * Maps the report's fields one to one into a pending-report row. The status is widened to Long
     * for the column.
     */
    fun insertReport(report: PrayReport): Query<Long> {
        return runInTransaction {
            dao.insertPendingReport(
                PrayRoomReportPending(
                    id = report.recordId,
                    practiceId = report.practiceId,
                    reporterId = report.reporterId,
                    note = report.note,
                    reportTime = report.reportTime,
                    attemptTime = report.attemptTime,
                    status = report.status.toLong(),
                    remindTime = report.remindTime
                )
            )
        }
    }

    /**
     * Returns the query object for the stored attempt time of one pending report.
     */
    fun getRecordTime(recordId: String): Query<Long> {
        return runInTransaction {
            dao.pendingReportAttempt(recordId)
        }
    }

    /**
     * Sets the attempt time on the pending report identified by recordId.
     */
    fun updateAttemptTime(recordId: String, attemptTime: Long): Query<Long> {
        return runInTransaction {
            dao.updateReportAttempt(attemptTime, recordId)
        }
    }

    val currentUserId: String
        get() = userId

    fun findReflection(reflectionId: String): PrayReflectionEntity? {
        return dao.reflectionById(reflectionId).executeAsOneOrNull()?.toReflectionEntity()
    }

    /**
     * Callers can compare two readings to tell whether a subject list sync finished between them.
     */
    fun subjectRevision(): Long = subjectRevision.value

    fun listReflections(): List<PrayReflectionEntity> {
        return dao.reflections().executeAsList().map { it.toReflectionEntity() }
    }

    /**
     * Returns 0 when no key is stored for this type, dataId and language, so a first sync starts
     * from 0.
     */
    fun getSyncKeyOrDefault(
        type: PraySyncDataType,
        dataId: String = "",
        language: String = ""
    ): Long {
        return dao.syncKey(type.value, dataId, language).executeAsOneOrNull()
            ?.maxSyncKey
            ?:
            0L
    }

    /**
     * Keys only move forward. For example, with 120 stored, 100 and 120 are ignored and 150 is
     * written along with the current Clock time.
     */
    fun updateSyncKey(type: PraySyncDataType, dataId: String, language: String, maxSyncKey: Long) {
        // With nothing stored, the default is 0, so a maxSyncKey of 0 or below is never written.
        if (maxSyncKey <= getSyncKeyOrDefault(type, dataId, language)) return
        dao.insertSyncKey(
            PraySyncKey(
                dataType = type.value,
                dataId = dataId,
                language = language,
                maxSyncKey = maxSyncKey,
                updateTime = Clock.current()
            )
        )
    }

    /**
     * Every avatar path in the entities passes through here. That includes null paths, which go to
     * sdkConfig.resolveUrl as they are.
     */
    fun resolveAvatarUrl(path: String?): String {
        return sdkConfig.resolveUrl(path)
    }

    /**
     * Returns null when the subject row is missing. Otherwise the subject's postings come from a
     * second query.
     */
    fun findSubject(subjectId: String): PraySubjectEntity? {
        return dao.subjectById(subjectId).executeAsOneOrNull()?.toSubjectEntity(
            dao.subjectPostings(subjectId).executeAsList()
        )
    }

    fun listSubjectWords(subjectId: String): List<PraySubjectWordEntity> {
        return dao.subjectWords(subjectId).executeAsList().map { word ->
            PraySubjectWordEntity(
                wordId = word.wordId,
                subjectId = word.subjectId.orEmpty(),
                groupId = word.groupId.orEmpty(),
                userId = word.userId.orEmpty(),
                nickname = word.nickname.orEmpty(),
                avatarUrl = resolveAvatarUrl(word.avatarUrl),
                wordText = word.wordText.orEmpty(),
                createTime = word.createTime ?: 0L
            )
        }
    }

    fun listSubjectMoments(subjectId: String): List<PraySubjectMomentEntity> {
        return dao.subjectMoments(subjectId).executeAsList().map { moment ->
            PraySubjectMomentEntity(
                momentId = moment.momentId,
                subjectId = moment.subjectId.orEmpty(),
                userId = moment.userId.orEmpty(),
                nickname = moment.nickname.orEmpty(),
                avatarUrl = resolveAvatarUrl(moment.avatarUrl),
                momentType = moment.momentType.asInt,
                momentText = moment.momentText.orEmpty(),
                visibility = moment.visibility.asInt,
                momentTime = moment.momentTime ?: 0L
            )
        }
    }

    /**
     * Lists all subjects with their postings.
     */
    fun listSubjects(): List<PraySubjectEntity> {
        // All postings are loaded in one query and grouped by subjectId, so there is no posting
        // query per subject.
        val postingsBySubject = dao.postingsAll().executeAsList().groupBy { it.subjectId }
        // A subject with no postings gets an empty list through orEmpty.
        return dao.subjects().executeAsList().map { subject ->
            subject.toSubjectEntity(postingsBySubject[subject.subjectId].orEmpty())
        }
    }

    /**
     * Loads every pending report so computeTodayState can check whether this practice has one
     * dated today.
     */
    fun findPractice(practiceId: String): PrayPracticeEntity? {
        val practice = dao.practiceById(practiceId).executeAsOneOrNull() ?: return null
        val reports = listReports()
        return practice.toPracticeEntity(reports)
    }

    fun findWallSubject(
        groupId: String,
        subjectId: String
    ): PrayWallSubjectEntity? {
        // Returns null when there is no row for this group and subject pair.
        val subject = dao.wallSubject(groupId, subjectId).executeAsOneOrNull() ?: return null
        val reports = listReports()
        return subject.toWallSubjectEntity(reports)
    }

    /**
     * Reports are loaded once and shared across all subjects in the group. Each subject still runs
     * its own progress query inside toWallSubjectEntity.
     */
    fun listWallSubjects(groupId: String): List<PrayWallSubjectEntity> {
        val reports = listReports()
        return dao.wallSubjectsByGroup(groupId).executeAsList().map { subject ->
            subject.toWallSubjectEntity(reports)
        }
    }

    /**
     * Returns the cached snapshot only if it was fetched on the same local day as now under
     * timezoneOffset. Otherwise the result is null, even though the cache still holds the entry.
     */
    fun findPresence(practiceId: String, timezoneOffset: Long): PresenceSnapshot? {
        // Only the cache read is locked. The day check runs outside the lock on the snapshot it
        // got.
        val snapshot = lock.withLock {
            presenceCache[practiceId]
        } ?: return null
        // Compares the start of day of the fetch time with the start of day of the current time,
        // both under the same offset. Different days mean the snapshot is treated as stale.
        if (startOfDaySeconds(snapshot.fetchTime, timezoneOffset) !=
            startOfDaySeconds(Clock.current(), timezoneOffset)
        ) return null
        return snapshot
    }

    /**
     * Each invite triggers its own member query. Null member nicknames and invite columns fall
     * back to empty strings, and a null endTime falls back to 0.
     */
    fun listInvites(): List<PrayInviteEntity> {
        return dao.invites().executeAsList().map { invite ->
            val members = dao.inviteMemberById(invite.messageId).executeAsList()
                .map { member ->
                    PrayUserBriefEntity(
                        userId = member.userId,
                        nickname = member.nickname ?: "",
                        avatarUrl = resolveAvatarUrl(member.avatarUrl)
                    )
                }
            PrayInviteEntity(
                messageId = invite.messageId,
                practiceId = invite.practiceId.orEmpty(),
                groupId = invite.groupId.orEmpty(),
                groupName = invite.groupName.orEmpty(),
                frameFamilyId = invite.frameFamilyId.orEmpty(),
                frameId = invite.frameId.orEmpty(),
                frameName = invite.frameName.orEmpty(),
                cadence = invite.cadence.orEmpty(),
                endTime = invite.endTime ?: 0L,
                members = members
            )
        }
    }

    /**
     * Returns null when no pending report has this recordId.
     */
    fun findReport(recordId: String): PrayReport? {
        val row = dao.pendingReportById(recordId).executeAsOneOrNull() ?: return null
        return toReport(row)
    }

    /**
     * Lists every pending report, with null columns defaulted by toReport.
     */
    fun listReports(): List<PrayReport> {
        return dao.pendingReports().executeAsList().map { toReport(it) }
    }

    /**
     * Returns the cached users and the size of the combined id set. The count can be larger than
     * the user list when some ids came without user details.
     */
    fun getPracticePresenceCount(practiceId: String): Pair<List<PrayUserBriefEntity>, Int>? {
        // A missing practice row falls back to offset 0, so presence can still be found under that
        // offset.
        val practice = dao.practiceById(practiceId).executeAsOneOrNull()
        // The result is null when there is no snapshot or it is from another day.
        val snapshot = findPresence(practiceId, practice?.timezoneOffset ?: 0L) ?: return null
        return snapshot.users to snapshot.userIds.size
    }

    /**
     * Reports are loaded once and shared by every practice's today-state calculation.
     */
    fun listPractices(): List<PrayPracticeEntity> {
        val reports = listReports()
        return dao.practices().executeAsList().map { practice ->
            practice.toPracticeEntity(reports)
        }
    }

    /**
     * Maps the stored members of one practice. Null nickname and joinTime become empty and 0, and
     * avatars are resolved.
     */
    fun listPracticeMembers(practiceId: String): List<PrayPracticeMemberEntity> {
        return dao.practiceMembersById(practiceId).executeAsList().map { member ->
            PrayPracticeMemberEntity(
                practiceId = member.practiceId,
                userId = member.userId,
                nickname = member.nickname ?: "",
                avatarUrl = resolveAvatarUrl(member.avatarUrl),
                roleType = member.roleType.asInt,
                joinSource = member.joinSource.asInt,
                joinTime = member.joinTime ?: 0L,
                memberStatus = member.memberStatus.asInt
            )
        }
    }

    /**
     * Returns an empty list when presence is missing or stale, never null.
     */
    fun listPracticePresence(practiceId: String): List<PrayUserBriefEntity> {
        val practice = dao.practiceById(practiceId).executeAsOneOrNull()
        val snapshot = findPresence(practiceId, practice?.timezoneOffset ?: 0L)
        return snapshot?.users ?: emptyList()
    }

    /**
     * Compares snapshots by their fields, because PresenceSnapshot is a plain class and == would
     * compare references.
     */
    fun presenceChanged(
        oldSnapshot: PresenceSnapshot?,
        newSnapshot: PresenceSnapshot?,
        timezoneOffset: Long
    ): Boolean {
        // If either snapshot is null, it is a change only when exactly one is null.
        if (oldSnapshot == null || newSnapshot == null) return oldSnapshot != newSnapshot
        // Identical users and ids still count as changed when the two fetch times fall on
        // different days under the given offset.
        return oldSnapshot.users != newSnapshot.users ||
            oldSnapshot.userIds != newSnapshot.userIds ||
            startOfDaySeconds(oldSnapshot.fetchTime, timezoneOffset) !=
            startOfDaySeconds(newSnapshot.fetchTime, timezoneOffset)
    }

    /**
     * Upserts each wall subject, then rebuilds its progress rows the same way saveSubjects
     * rebuilds postings.
     */
    private fun saveWallItems(groupId: String, items: List<ResponsePraySubjectWallListItem>) {
        items.forEach { item ->
            dao.insertWallSubject(
                PrayWallSubject(
                    groupId = groupId,
                    subjectId = item.subjectId,
                    authorUserId = item.authorUserId,
                    authorNickname = item.authorNickname,
                    authorAvatarUrl = item.authorAvatarUrl,
                    subjectName = item.subjectName,
                    subjectText = item.subjectText,
                    endType = item.endType,
                    answerText = item.answerText,
                    answeredTime = item.answeredTime,
                    ownerDropped = item.ownerDropped.asLong,
                    hasPraying = item.hasPraying.asLong,
                    wordCount = item.wordCount,
                    createTime = item.createTime,
                    myLastPrayedTime = item.myLastPrayedTime,
                    status = item.status,
                    syncKey = item.syncKey
                )
            )
            // Progress is always cleared first, so the stored progress exactly matches the
            // response for this subject.
            dao.deleteWallProgress(groupId, item.subjectId)
            // Subjects with negative status keep their row but end up with no progress rows.
            if (item.status >= 0L) {
                (item.progresses ?: emptyList()).forEach { progress ->
                    dao.insertWallProgress(
                        PrayWallProgress(
                            groupId = groupId,
                            subjectId = item.subjectId,
                            momentId = progress.momentId,
                            momentText = progress.momentText,
                            momentTime = progress.momentTime
                        )
                    )
                }
            }
        }
    }

    /**
     * Decides in order: a pending report today gives Pending; for a practice that isn't a group,
     * lastPrayedTime decides Done or NotYet; for a group practice, the presence snapshot decides.
     */
    private fun computeTodayState(
        practice: PrayPractice,
        pending: List<PrayReport>
    ): PrayTodayState {
        // A null offset is treated as 0, and the same offset is used for the start of day and the
        // presence lookup.
        val timezoneOffset = practice.timezoneOffset ?: 0L
        val startOfDay = startOfDaySeconds(Clock.current(), timezoneOffset)
        // Only this practice's reports with reportTime at or after today's start count, so a
        // pending report from yesterday is ignored.
        if (pending.any { it.practiceId == practice.practiceId && it.reportTime >= startOfDay }) {
            return PrayTodayState.Pending
        }
        // Every practice type other than Group relies only on its own lastPrayedTime.
        if (practice.practiceType.asInt != PrayPracticeType.Group.value) {
            // A null lastPrayedTime becomes 0, which is below any positive start of day, so the
            // result is NotYet.
            return if ((practice.lastPrayedTime ?: 0L) >= startOfDay) PrayTodayState.Done else PrayTodayState.NotYet
        }
        // A group practice without a same-day snapshot can't be judged, so it returns Unknown
        // instead of NotYet.
        val snapshot = findPresence(practice.practiceId, timezoneOffset)
            ?: return PrayTodayState.Unknown
        // The check uses the combined id set, so an id sent without user details still counts.
        return if (snapshot.userIds.contains(currentUserId)) {
            PrayTodayState.Done
        } else {
            PrayTodayState.NotYet
        }
    }

    /**
     * Maps a response item one to one into a stored row. savePracticeList compares the result with
     * the stored row to detect changes.
     */
    fun toPracticeRow(item: ResponsePrayPracticeListItem): PrayPractice =
        PrayPractice(
            practiceId = item.practiceId,
            participationId = item.participationId,
            practiceType = item.practiceType,
            frameFamilyId = item.frameFamilyId,
            frameId = item.frameId,
            frameName = item.frameName,
            language = item.language,
            currentTopicId = item.currentTopicId,
            currentTopicName = item.currentTopicName,
            cadence = item.cadence,
            startTime = item.startTime,
            endTime = item.endTime,
            closedTime = item.closedTime,
            dayCount = item.dayCount,
            timezoneOffset = item.timezoneOffset,
            lastPrayedTime = item.lastPrayedTime,
            practiceStatus = item.practiceStatus,
            groupId = item.groupId,
            groupName = item.groupName,
            roleType = item.roleType,
            joinSource = item.joinSource,
            joinTime = item.joinTime,
            memberStatus = item.memberStatus,
            status = item.status,
            syncKey = item.syncKey
        )

    /**
     * Builds the practice entity with its today state. practicedToday is true for Done or Pending,
     * and false for NotYet or Unknown.
     */
    private fun PrayPractice.toPracticeEntity(pending: List<PrayReport>): PrayPracticeEntity {
        val state = computeTodayState(this, pending)
        val todayPrayed = state == PrayTodayState.Done || state == PrayTodayState.Pending
        return PrayPracticeEntity(
            practiceId = practiceId,
            practiceType = practiceType.asInt,
            frameFamilyId = frameFamilyId.orEmpty(),
            frameId = frameId.orEmpty(),
            frameName = frameName.orEmpty(),
            language = language.orEmpty(),
            currentTopicId = currentTopicId.orEmpty(),
            currentTopicName = currentTopicName.orEmpty(),
            cadence = cadence.orEmpty(),
            startTime = startTime ?: 0L,
            endTime = endTime ?: 0L,
            closedTime = closedTime ?: 0L,
            dayCount = dayCount.asInt,
            timezoneOffset = timezoneOffset.asInt,
            lastPrayedTime = lastPrayedTime ?: 0L,
            practiceStatus = practiceStatus.asInt,
            groupId = groupId.orEmpty(),
            groupName = groupName.orEmpty(),
            roleType = roleType.asInt,
            joinSource = joinSource.asInt,
            joinTime = joinTime ?: 0L,
            memberStatus = memberStatus.asInt,
            practicedToday = todayPrayed,
            todayState = state
        )
    }

    /**
     * Null text columns become empty strings, the stored shared value becomes a Boolean, and a
     * null createTime becomes 0.
     */
    private fun PrayReflection.toReflectionEntity(): PrayReflectionEntity {
        return PrayReflectionEntity(
            reflectionId = reflectionId,
            way = way.asInt,
            reflectionText = reflectionText.orEmpty(),
            frameId = frameId.orEmpty(),
            frameName = frameName.orEmpty(),
            topicL2Id = topicL2Id.orEmpty(),
            topicName = topicName.orEmpty(),
            broughtText = broughtText.orEmpty(),
            bringItemId = bringItemId.orEmpty(),
            aboutText = aboutText.orEmpty(),
            groupId = groupId.orEmpty(),
            groupName = groupName.orEmpty(),
            shared = shared.asBoolean,
            createTime = createTime ?: 0L
        )
    }

    /**
     * A posting is active when its status is 0 or more, and a null status counts as 0, so it is
     * active. isMine is false when authorUserId is null.
     */
    private fun PraySubject.toSubjectEntity(postings: List<PraySubjectPosting>): PraySubjectEntity {
        return PraySubjectEntity(
            subjectId = subjectId,
            authorUserId = authorUserId.orEmpty(),
            authorNickname = authorNickname.orEmpty(),
            authorAvatarUrl = resolveAvatarUrl(authorAvatarUrl),
            subjectName = subjectName.orEmpty(),
            subjectText = subjectText.orEmpty(),
            itemKind = itemKind.asInt,
            endType = endType.asInt,
            answerText = answerText.orEmpty(),
            answeredTime = answeredTime ?: 0L,
            itemStatus = itemStatus.asInt,
            inList = inList.asBoolean,
            joinSource = joinSource.asInt,
            sourceGroupId = sourceGroupId.orEmpty(),
            sourceGroupName = sourceGroupName.orEmpty(),
            lastPrayedTime = lastPrayedTime ?: 0L,
            sinceTime = sinceTime ?: 0L,
            hasProgress = hasProgress.asBoolean,
            originState = originState.orEmpty(),
            postings = postings.map { posting ->
                PraySubjectPostingEntity(
                    groupId = posting.groupId,
                    groupName = posting.groupName.orEmpty(),
                    isActive = (posting.status ?: 0L) >= 0L
                )
            },
            isMine = authorUserId == userId,
            latestProgressTime = latestProgressTime ?: 0L
        )
    }

    /**
     * Runs one progress query per wall subject. myLastPrayedTime is passed through
     * startOfDayOrLatest with the pending reports for this group and subject.
     */
    private fun PrayWallSubject.toWallSubjectEntity(
        pending: List<PrayReport>
    ): PrayWallSubjectEntity {
        val progress = dao.wallProgress(groupId, subjectId).executeAsList().map { item ->
            PrayWallProgressEntity(
                momentId = item.momentId,
                momentText = item.momentText.orEmpty(),
                momentTime = item.momentTime ?: 0L
            )
        }
        return PrayWallSubjectEntity(
            groupId = groupId,
            subjectId = subjectId,
            authorUserId = authorUserId.orEmpty(),
            authorNickname = authorNickname.orEmpty(),
            authorAvatarUrl = resolveAvatarUrl(authorAvatarUrl),
            subjectName = subjectName.orEmpty(),
            subjectText = subjectText.orEmpty(),
            endType = endType.asInt,
            answerText = answerText.orEmpty(),
            answeredTime = answeredTime ?: 0L,
            ownerDropped = ownerDropped.asBoolean,
            hasPraying = hasPraying.asBoolean,
            wordCount = wordCount.asInt,
            progresses = progress,
            createTime = createTime ?: 0L,
            myLastPrayedTime = startOfDayOrLatest(
                myLastPrayedTime ?: 0L,
                groupId,
                subjectId,
                pending
            ),
            isMine = authorUserId == userId
        )
    }

    /**
     * Null columns become empty strings or 0 so a PrayReport never carries nulls.
     */
    fun toReport(row: PrayRoomReportPending): PrayReport =
        PrayReport(
            recordId = row.id,
            practiceId = row.practiceId.orEmpty(),
            reporterId = row.reporterId.orEmpty(),
            note = row.note.orEmpty(),
            reportTime = row.reportTime ?: 0L,
            attemptTime = row.attemptTime ?: 0L,
            status = row.status.asInt,
            remindTime = row.remindTime ?: 0L
        )

    /**
     * Shuts the executor down and passes it database::close to close the driver. The repository
     * must not be used afterwards.
     */
    fun close() {
        dbScope.shutdown(database::close)
    }

    /**
     * An immutable cached reading of who prayed today in one practice. fetchTime decides which day
     * the reading belongs to.
     */
    class PresenceSnapshot(
        val users: List<PrayUserBriefEntity>,
        val userIds: Set<String>,
        val fetchTime: Long
    )
}
