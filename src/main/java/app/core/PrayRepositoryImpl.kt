package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectMomentEntity
import com.beltelix.app.wedevotebible.model.PraySubjectWordEntity

import com.beltelix.app.wedevotebible.model.PrayAudience
import com.beltelix.app.wedevotebible.model.PrayEndPracticeHandle
import com.beltelix.app.wedevotebible.model.PrayEndPracticeOutcome
import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import com.beltelix.app.wedevotebible.model.PrayFrameMovementEntity
import com.beltelix.app.wedevotebible.model.PrayMomentType
import com.beltelix.app.wedevotebible.model.PrayMomentVisibility
import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeStartResult
import com.beltelix.app.wedevotebible.model.PrayPracticeStartRow
import com.beltelix.app.wedevotebible.model.PrayPracticeStatus
import com.beltelix.app.wedevotebible.model.PrayPracticeType
import com.beltelix.app.wedevotebible.model.PrayRoomCompletion
import com.beltelix.app.wedevotebible.model.PrayRoomEntity
import com.beltelix.app.wedevotebible.model.PrayRoomSlideEntity
import com.beltelix.app.wedevotebible.model.PrayReflectionEntity
import com.beltelix.app.wedevotebible.model.PrayRoleType
import com.beltelix.app.wedevotebible.model.PraySubjectEndType
import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectFilter
import com.beltelix.app.wedevotebible.model.PraySubjectItemStatus
import com.beltelix.app.wedevotebible.model.PraySubjectPostingEntity
import com.beltelix.app.wedevotebible.model.PrayWay
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import com.beltelix.app.wedevotebible.constants.PraySyncDataType
import com.beltelix.app.wedevotebible.network.model.ResponsePrayPracticeList
import com.beltelix.app.wedevotebible.network.model.ResponsePrayPracticeListItem
import com.beltelix.app.wedevotebible.network.model.ResponsePrayPracticeMemberList
import com.beltelix.app.wedevotebible.network.model.ResponsePrayReflectionList
import com.beltelix.app.wedevotebible.network.model.ResponsePrayReflectionListItem
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectList
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectListItem
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectMomentItem
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectMomentList
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectPostingBrief
import java.lang.reflect.Proxy
import java.time.Instant
import java.time.ZoneOffset
import java.util.TimeZone
import java.util.UUID

/**
 * The prayer repository over pray.db (PrayQueries): the signed-in user's prayer items with their progress,
 * reflections and practices, with the prayers said in their rooms, are read and written here, and kept with the
 * server through PraySync (the sync members below). The frames come from the server. Members that need the prayer server's answers (group walls, invites) are not served locally and fail with UnsupportedOperationException.
 */
class PrayRepositoryImpl(
    private val queries: PrayQueries,
    private val session: () -> SessionBl = { ServiceLocator.sessionBl() },
    private val now: () -> Long = { System.currentTimeMillis() / 1000L },
) : PrayRepository by serverOnly() {

    // ---- reflections

    /** [PrayWay.Unknown] stands for no filter: every reflection, newest first. */
    override fun listReflections(way: PrayWay): List<PrayReflectionEntity> =
        queries.reflections().executeAsList()
            .map { it.toEntity() }
            .filter { way == PrayWay.Unknown || it.way == way.value }

    override fun getReflection(reflectionId: String): PrayReflectionEntity? =
        queries.reflectionById(reflectionId).executeAsOneOrNull()?.toEntity()

    override suspend fun saveReflection(way: PrayWay, text: String, recordId: String?, share: Boolean): String {
        require(text.isNotBlank()) { "a reflection needs text" }
        val id = UUID.randomUUID().toString()
        // The reflection keeps its room's frame and group, and links the item the room was opened for.
        val room = recordId?.let { rooms[it] }
        queries.insertPracticeReflection(
            Pray_reflection(id, way.value.toLong(), text, room?.frameId.orEmpty(), room?.frameName.orEmpty(), "", "", "",
                room?.subjectId.orEmpty(), "", room?.groupId.orEmpty(), "",
                if (share) 1L else 0L, now(), 1L, 0L)
        )
        return id
    }

    override suspend fun removeReflection(reflectionId: String) {
        val row = queries.reflectionById(reflectionId).executeAsOneOrNull() ?: return
        queries.insertPracticeReflection(row.copy(status = -1L, sync_key = 0L))
    }

    override suspend fun editReflection(reflectionId: String, text: String) {
        val row = queries.reflectionById(reflectionId).executeAsOneOrNull()
            ?: throw NoSuchElementException("no reflection $reflectionId")
        queries.insertPracticeReflection(row.copy(reflection_text = text, sync_key = 0L))
    }

    // ---- prayer items (subjects)

    override fun listSubjects(filter: PraySubjectFilter): List<PraySubjectEntity> =
        queries.subjects().executeAsList()
            .map { it.toEntity() }
            .filter { it.inList && it.matches(filter) }
            .sortedByDescending { maxOf(it.lastPrayedTime, it.sinceTime) }

    override fun getSubject(subjectId: String): PraySubjectEntity? =
        queries.subjectById(subjectId).executeAsOneOrNull()?.takeIf { (it.status ?: 0L) >= 0L }?.toEntity()

    /** An item on this device, whichever group it is prayed for in. */
    override fun getGroupSubject(subjectId: String, groupId: String): PraySubjectEntity? = getSubject(subjectId)

    /** An item's moments (began, prayed, progress, ended) as pray.db keeps them. */
    override fun listSubjectMoments(subjectId: String): List<PraySubjectMomentEntity> =
        queries.subjectMoments(subjectId).executeAsList().filter { (it.status ?: 0L) >= 0L }.map {
            PraySubjectMomentEntity(it.moment_id, subjectId, it.user_id.orEmpty(), it.nickname.orEmpty(), it.avatar_url.orEmpty(),
                (it.moment_type ?: 0L).toInt(), it.moment_text.orEmpty(), (it.visibility ?: 0L).toInt(), it.moment_time ?: 0L)
        }

    /** The words group members sent for an item, as pray.db keeps them. */
    override fun listSubjectWords(subjectId: String): List<PraySubjectWordEntity> =
        queries.subjectWords(subjectId).executeAsList().filter { (it.status ?: 0L) >= 0L }.map {
            PraySubjectWordEntity(it.word_id, subjectId, it.group_id.orEmpty(), it.user_id.orEmpty(), it.nickname.orEmpty(),
                it.avatar_url.orEmpty(), it.word_text.orEmpty(), it.create_time ?: 0L)
        }

    /** Adds a new prayer item of the signed-in user with [text]; its first line is its name. */
    override suspend fun draftSubjectText(text: String, groupId: String): String {
        require(text.isNotBlank()) { "a prayer item needs text" }
        val user = session().currentUserId()
        val id = UUID.randomUUID().toString()
        val time = now()
        queries.insertSubject(
            Pray_subject(id, user, "", "", truncateForDisplay(text), text, 1L, PraySubjectEndType.None.value.toLong(),
                "", 0L, PraySubjectItemStatus.Holding.value.toLong(), 1L, 0L, groupId, "", 0L, time, 0L, "", 1L, 0L, 0L)
        )
        return id
    }

    override suspend fun endSubject(subjectId: String, endType: PraySubjectEndType, text: String) {
        val row = subjectRow(subjectId)
        queries.insertSubject(row.copy(end_type = endType.value.toLong(), answer_text = text, answered_time = now(), sync_key = 0L))
    }

    override suspend fun setSubjectPaused(subjectId: String, paused: Boolean) {
        val status = if (paused) PraySubjectItemStatus.Remembered else PraySubjectItemStatus.Holding
        queries.insertSubject(subjectRow(subjectId).copy(item_status = status.value.toLong(), sync_key = 0L))
    }

    override suspend fun removeSubject(subjectId: String) {
        queries.insertSubject(subjectRow(subjectId).copy(status = -1L, sync_key = 0L))
    }

    override suspend fun addSubjectNote(subjectId: String, text: String) {
        queries.insertSubject(subjectRow(subjectId).copy(subject_name = truncateForDisplay(text), subject_text = text, sync_key = 0L))
    }

    override suspend fun publishSubject(subjectId: String, text: String, audience: PrayAudience) {
        writeProgress(subjectId, text, audience)
    }

    /** Adds progress to the item: a progress moment, shared with its groups or kept private; returns the moment's id. */
    fun writeProgress(subjectId: String, text: String, audience: PrayAudience): String {
        val row = subjectRow(subjectId)
        val id = UUID.randomUUID().toString()
        val visibility = if (audience == PrayAudience.Group) PrayMomentVisibility.Shared else PrayMomentVisibility.Private
        queries.insertSubjectMoment(Pray_subject_moment(id, subjectId, session().currentUserId(), "", "", PrayMomentType.Progress.value.toLong(),
            text, visibility.value.toLong(), now(), 1L, 0L))
        queries.insertSubject(row.copy(has_progress = 1L, latest_progress_time = now(), sync_key = 0L))
        return id
    }

    /** Records one prayer for the item: its last prayed time becomes now. */
    suspend fun praySubject(subjectId: String) {
        queries.insertSubject(subjectRow(subjectId).copy(last_prayed_time = now(), sync_key = 0L))
    }

    // ---- practices

    /** This device's practices (pray_practice), newest start first. */
    override fun listAllPractices(): List<PrayPracticeEntity> =
        queries.practices().executeAsList().map { it.toEntity() }.sortedByDescending { it.startTime }

    override fun listPracticesByFilter(type: PrayPracticeType?, status: PrayPracticeStatus?, groupId: String?): List<PrayPracticeEntity> =
        listAllPractices().filter {
            (type == null || it.practiceTypeEnum == type) && (status == null || it.practiceStatusEnum == status) && (groupId == null || it.groupId == groupId)
        }

    override fun getPractice(practiceId: String): PrayPracticeEntity? =
        queries.practiceById(practiceId).executeAsOneOrNull()?.toEntity()

    /** Starts the frame's practice of [days] days from [startTime]: a personal one, or one for each group of [groupIds]. */
    override suspend fun startFramePractice(frameId: String, days: Int, startTime: Long, groupIds: List<String>): PrayPracticeStartResult {
        require(frameId.isNotBlank() && days > 0) { "a practice needs a frame and at least one day" }
        val offset = TimeZone.getDefault().getOffset(startTime * 1000L) / 60_000
        val zone = ZoneOffset.ofTotalSeconds(offset * 60)
        val endTime = Instant.ofEpochSecond(startTime).atOffset(zone).toLocalDate().plusDays(days - 1L).atTime(23, 59, 59).toEpochSecond(zone)
        val frame = frames.values.flatten().firstOrNull { it.frameId == frameId }
        val rows = groupIds.ifEmpty { listOf("") }.map { groupId ->
            val practiceId = UUID.randomUUID().toString()
            val type = if (groupId.isEmpty()) PrayPracticeType.Personal else PrayPracticeType.Group
            val groupName = if (groupId.isEmpty()) "" else ServiceLocator.groupBl.getGroup(groupId)?.groupName.orEmpty()
            queries.insertPractice(Pray_practice(practiceId, null, type.value.toLong(), frame?.frameFamilyId.orEmpty(), frameId, frame?.frameName.orEmpty(), LanguageUtils.resolveLanguageCode(),
                "", "", "daily", startTime, endTime, 0L, days.toLong(), offset.toLong(), 0L, PrayPracticeStatus.Ongoing.value.toLong(),
                groupId, groupName, (if (groupId.isEmpty()) PrayRoleType.Member else PrayRoleType.Leader).value.toLong(), 0L, now(), 1L, 0L, 0L))
            PrayPracticeStartRow(groupId, practiceId, 200)
        }
        return PrayPracticeStartResult(startTime, endTime, days, rows)
    }

    // ---- frames: fetched from the server (BelteLixApi's frameworks), kept for this process

    override fun listFrames(language: String?): List<PrayFrameEntity> = frames[language.orEmpty()].orEmpty()

    override suspend fun fetchFrames(language: String?): List<PrayFrameEntity> =
        ServiceLocator.prayApi().fetchFrameworkList(language.orEmpty(), 0)?.items.orEmpty()
            .filter { it.status >= 0 }
            .map { PrayFrameEntity(it.frameId, it.frameFamilyId, it.frameName, it.frameSummary, it.frameDescription, it.frameIcon,
                it.language, it.displayOrder.toInt(), it.isDefault == 1L, it.durationBegin.toInt(), it.durationEnd.toInt(),
                it.movements.orEmpty().map { m -> PrayFrameMovementEntity(m.phaseId, m.name, m.order.toInt()) }) }
            .sortedBy { it.displayOrder }
            .also { frames[language.orEmpty()] = it }

    /** A prayer row takes the name of its practice's frame in [language], as the server gave the frames. */
    override fun localizeTodayItems(items: List<TodayPracticeItem>, language: String?): List<TodayPracticeItem> = items.map { item ->
        listFrames(language).firstOrNull { it.frameFamilyId == item.practice?.frameFamilyId }?.let { item.copy(title = it.frameName) } ?: item
    }

    // ---- rooms

    override suspend fun openRoom(way: PrayWay, frameId: String?, practiceId: String?, subjectId: String?, groupId: String?): PrayRoomEntity {
        val practice = practiceId?.takeIf { it.isNotEmpty() }?.let { getPractice(it) ?: throw NoSuchElementException("no practice $it") }
        val frame = frameId ?: practice?.frameId.orEmpty()
        // The room's steps are the frame's movements (the frames the server gave), in their order.
        val movements = frames.values.flatten().firstOrNull { it.frameId == frame }?.movements.orEmpty().sortedBy { it.order }
        return PrayRoomEntity(UUID.randomUUID().toString(), way.value, frame, practice?.frameName.orEmpty(),
            practice?.language.orEmpty(), "", "", "", practiceId.orEmpty(), subjectId.orEmpty(), groupId ?: practice?.groupId.orEmpty(),
            movements.map { PrayRoomSlideEntity(it.name, it.order, emptyList()) }, session().currentUserId()).also { rooms[it.recordId] = it }
    }

    override fun isRoomActive(room: PrayRoomEntity): Boolean =
        room.practiceId.isEmpty() || getPractice(room.practiceId)?.practiceStatusEnum == PrayPracticeStatus.Ongoing

    /** The prayer is recorded on its practice or item, and queued for the prayer server. */
    override suspend fun completeRoom(room: PrayRoomEntity, prayTime: Long): PrayRoomCompletion {
        if (room.practiceId.isNotEmpty()) {
            val row = queries.practiceById(room.practiceId).executeAsOneOrNull() ?: throw NoSuchElementException("no practice ${room.practiceId}")
            queries.insertPractice(row.copy(last_prayed_time = now(), sync_key = 0L))
        }
        if (room.subjectId.isNotEmpty()) praySubject(room.subjectId)
        queries.insertPendingReport(Pray_room_report_pending(room.recordId, room.practiceId, room.subjectId, room.groupId, prayTime, now(), 0L, 0L))
        return PrayRoomCompletion.Queued
    }

    override fun prepareEndPractice(practiceId: String): PrayEndPracticeHandle =
        PrayEndPracticeHandle(practiceId)

    override fun cancelEndPractice(handle: PrayEndPracticeHandle) {}

    override suspend fun finishEndPractice(handle: PrayEndPracticeHandle): PrayEndPracticeOutcome {
        val row = queries.practiceById(handle.practiceId).executeAsOneOrNull() ?: return PrayEndPracticeOutcome.Cancelled
        // An ongoing practice ends (it is then listed as ended); an ended one is deleted.
        val ongoing = row.practice_status == PrayPracticeStatus.Ongoing.value.toLong()
        queries.insertPractice((if (ongoing) row.copy(practice_status = PrayPracticeStatus.Closed.value.toLong(), closed_time = now()) else row.copy(status = -1L)).copy(sync_key = 0L))
        return PrayEndPracticeOutcome.Ended
    }

    // ---- sync with the prayer server (PraySync): a row written here keeps sync_key 0 until the server sends it
    // back; the server's rows after the last sync key of each kind replace those kept here, but for a row
    // written again after the sync took the changes ([unsentRows]): that one waits for the next sync

    /** The rows written here and not yet sent back by the server (sync_key 0), as a sync takes them. */
    fun unsentRows(): Set<Any> = (queries.subjectsBySyncKey(0L).executeAsList() + queries.practicesBySyncKey(0L).executeAsList() +
        queries.reflectionsBySyncKey(0L).executeAsList()).toSet()

    private fun writtenSince(row: Any?, syncKey: Long?, taken: Set<Any>) = row != null && syncKey == 0L && row !in taken

    /** The signed-in user's items changed on this device since the server last sent them, removed ones too, as the server lists them. */
    fun changedSubjects(): List<ResponsePraySubjectListItem> =
        queries.subjectsBySyncKey(0L).executeAsList().filter { it.author_user_id == session().currentUserId() }.map { it.toItem() }

    fun changedPractices(): List<ResponsePrayPracticeListItem> = queries.practicesBySyncKey(0L).executeAsList().map { it.toItem() }

    fun changedReflections(): List<ResponsePrayReflectionListItem> = queries.reflectionsBySyncKey(0L).executeAsList().map { it.toItem() }

    /** The progress moments written on this device on the user's items since the server last sent them, with their item. */
    fun changedMoments(): List<Pair<String, ResponsePraySubjectMomentItem>> =
        queries.subjects().executeAsList().filter { it.author_user_id == session().currentUserId() }.flatMap { subject ->
            queries.subjectMoments(subject.subject_id).executeAsList().filter { it.sync_key == 0L }.map {
                subject.subject_id to ResponsePraySubjectMomentItem(it.moment_id, it.user_id.orEmpty(), it.nickname.orEmpty(), it.avatar_url.orEmpty(),
                    it.moment_type ?: 0L, it.moment_text.orEmpty(), it.visibility ?: 0L, it.moment_time ?: 0L, it.status ?: 0L, 0L)
            }
        }

    /** The last sync key of [type] for [dataId] (the user, or the item of moments); 0 before the first sync. */
    fun getSyncKeyOrDefault(type: PraySyncDataType, dataId: String): Long =
        queries.syncKey(type.value, dataId, "").executeAsOneOrNull()?.last_sync_key ?: 0L

    /** The server's items of [userId] after the last key: each replaces the row and its postings kept here (a removed one keeps none). */
    fun saveSubjectList(userId: String, response: ResponsePraySubjectList, taken: Set<Any>) = queries.transaction {
        requireNotNull(response.items) { "the subject list has no items" }.forEach { item ->
            val row = queries.subjectById(item.subjectId).executeAsOneOrNull()
            if (writtenSince(row, row?.sync_key, taken)) return@forEach
            queries.insertSubject(Pray_subject(item.subjectId, item.authorUserId, item.authorNickname, item.authorAvatarUrl, item.subjectName,
                item.subjectText, item.itemKind, item.endType, item.answerText, item.answeredTime, item.itemStatus, if (item.inList) 1L else 0L,
                item.joinSource, item.sourceGroupId, item.sourceGroupName, item.lastPrayedTime, item.sinceTime, if (item.hasProgress) 1L else 0L,
                item.originState, item.status, item.syncKey, item.latestProgressTime))
            queries.deleteSubjectPostings(item.subjectId)
            if (item.status >= 0L) item.postings.orEmpty().forEach { queries.insertSubjectPosting(Pray_subject_posting(item.subjectId, it.groupId, it.groupName, it.status)) }
        }
        updateSyncKey(PraySyncDataType.Subject, userId, response.maxSyncKey)
    }

    fun savePractices(userId: String, response: ResponsePrayPracticeList, taken: Set<Any>) = queries.transaction {
        requireNotNull(response.items) { "the practice list has no items" }.forEach {
            val row = queries.practiceById(it.practiceId).executeAsOneOrNull()
            if (!writtenSince(row, row?.sync_key, taken)) queries.insertPractice(it.toRow())
        }
        updateSyncKey(PraySyncDataType.Practice, userId, response.maxSyncKey)
    }

    /** The server's members of the group practice [practiceId] after the last key, each replacing the one kept here. */
    fun saveMembers(practiceId: String, response: ResponsePrayPracticeMemberList) = queries.transaction {
        requireNotNull(response.items) { "the member list has no items" }.forEach {
            queries.insertPracticeMember(Pray_practice_member(practiceId, it.userId, it.nickname, it.avatarUrl, it.roleType, it.joinSource, it.joinTime,
                it.memberStatus, it.status, it.syncKey))
        }
        updateSyncKey(PraySyncDataType.PracticeMember, practiceId, response.maxSyncKey)
    }

    fun saveReflections(userId: String, response: ResponsePrayReflectionList, taken: Set<Any>) = queries.transaction {
        requireNotNull(response.items) { "the reflection list has no items" }.forEach { item ->
            val row = queries.reflectionById(item.reflectionId).executeAsOneOrNull()
            if (writtenSince(row, row?.sync_key, taken)) return@forEach
            queries.insertPracticeReflection(Pray_reflection(item.reflectionId, item.way, item.reflectionText, item.frameId, item.frameName, item.topicL2Id,
                item.topicName, item.broughtText, item.bringItemId, item.aboutText, item.groupId, item.groupName, if (item.shared) 1L else 0L,
                item.createTime, item.status, item.syncKey))
        }
        updateSyncKey(PraySyncDataType.Reflection, userId, response.maxSyncKey)
    }

    fun saveSubjectMoments(subjectId: String, response: ResponsePraySubjectMomentList) = queries.transaction {
        requireNotNull(response.items) { "the moment list has no items" }.forEach { item ->
            queries.insertSubjectMoment(Pray_subject_moment(item.momentId, subjectId, item.userId, item.nickname, item.avatarUrl, item.momentType,
                item.momentText, item.visibility, item.momentTime, item.status, item.syncKey))
        }
        updateSyncKey(PraySyncDataType.SubjectMoment, subjectId, response.maxSyncKey)
    }

    /** The key only moves forward: a stale or repeated page leaves it. */
    private fun updateSyncKey(type: PraySyncDataType, dataId: String, maxSyncKey: Long) {
        if (maxSyncKey > getSyncKeyOrDefault(type, dataId)) queries.insertSyncInfo(Pray_sync_info(type.value, dataId, "", maxSyncKey, now()))
    }

    private fun Pray_subject.toItem() = ResponsePraySubjectListItem(subject_id, author_user_id.orEmpty(), author_nickname.orEmpty(),
        author_avatar_url.orEmpty(), subject_name.orEmpty(), subject_text.orEmpty(), item_kind ?: 0L, end_type ?: 0L, answer_text.orEmpty(),
        answered_time ?: 0L, item_status ?: 0L, in_list == 1L, join_source ?: 0L, source_group_id.orEmpty(), source_group_name.orEmpty(),
        last_prayed_time ?: 0L, since_time ?: 0L, has_progress == 1L, latest_progress_time ?: 0L,
        queries.subjectPostings(subject_id).executeAsList().map { ResponsePraySubjectPostingBrief(it.group_id, it.group_name.orEmpty(), it.status ?: 0L) },
        origin_state.orEmpty(), status ?: 0L, 0L)

    private fun Pray_practice.toItem() = ResponsePrayPracticeListItem(practice_id, participation_id, practice_type, frame_family_id, frame_id,
        frame_name, language, current_topic_id, current_topic_name, cadence, start_time, end_time, closed_time, day_count, timezone_offset,
        last_prayed_time, practice_status, group_id, group_name, role_type, join_source, join_time, member_status, status, 0L)

    private fun Pray_reflection.toItem() = ResponsePrayReflectionListItem(reflection_id, way ?: 0L, reflection_text.orEmpty(), frame_id.orEmpty(),
        frame_name.orEmpty(), topic_l2_id.orEmpty(), topic_name.orEmpty(), brought_text.orEmpty(), bring_item_id.orEmpty(), about_text.orEmpty(),
        group_id.orEmpty(), group_name.orEmpty(), shared == 1L, create_time ?: 0L, status ?: 0L, 0L)

    private fun subjectRow(subjectId: String): Pray_subject =
        queries.subjectById(subjectId).executeAsOneOrNull()?.takeIf { (it.status ?: 0L) >= 0L }
            ?: throw NoSuchElementException("no prayer item $subjectId")

    private fun PraySubjectEntity.matches(filter: PraySubjectFilter): Boolean = when (filter) {
        PraySubjectFilter.Answered -> endTypeEnum == PraySubjectEndType.Answered || endTypeEnum == PraySubjectEndType.Grace
        PraySubjectFilter.Paused -> endTypeEnum == PraySubjectEndType.None && itemStatusEnum == PraySubjectItemStatus.Remembered
        PraySubjectFilter.Praying -> endTypeEnum == PraySubjectEndType.None && itemStatusEnum != PraySubjectItemStatus.Remembered
    }

    private fun Pray_subject.toEntity(): PraySubjectEntity {
        val postings = queries.subjectPostingsQuery(subject_id) { _, groupId, groupName, status ->
            PraySubjectPostingEntity(groupId, groupName.orEmpty(), (status ?: 0L) > 0L)
        }.executeAsList()
        return PraySubjectEntity(
            subject_id, author_user_id.orEmpty(), author_nickname.orEmpty(), author_avatar_url.orEmpty(),
            subject_name.orEmpty(), subject_text.orEmpty(), (item_kind ?: 0L).toInt(), (end_type ?: 0L).toInt(),
            answer_text.orEmpty(), answered_time ?: 0L, (item_status ?: 0L).toInt(), (in_list ?: 0L) == 1L,
            (join_source ?: 0L).toInt(), source_group_id.orEmpty(), source_group_name.orEmpty(),
            last_prayed_time ?: 0L, since_time ?: 0L, (has_progress ?: 0L) == 1L, origin_state.orEmpty(), postings,
            author_user_id.orEmpty() == session().currentUserId(), latest_progress_time ?: 0L,
        )
    }

    private fun Pray_practice.toEntity(): PrayPracticeEntity {
        val zone = ZoneOffset.ofTotalSeconds((timezone_offset ?: 0L).toInt() * 60)
        val prayed = last_prayed_time ?: 0L
        val prayedToday = prayed > 0L && Instant.ofEpochSecond(prayed).atOffset(zone).toLocalDate() == Instant.ofEpochSecond(now()).atOffset(zone).toLocalDate()
        return PrayPracticeEntity(
            practice_id, (practice_type ?: 0L).toInt(), frame_family_id.orEmpty(), frame_id.orEmpty(), frame_name.orEmpty(), language.orEmpty(),
            current_topic_id.orEmpty(), current_topic_name.orEmpty(), cadence.orEmpty(), start_time ?: 0L, end_time ?: 0L, closed_time ?: 0L,
            (day_count ?: 0L).toInt(), (timezone_offset ?: 0L).toInt(), prayed, (practice_status ?: 0L).toInt(), group_id.orEmpty(),
            group_name.orEmpty(), (role_type ?: 0L).toInt(), (join_source ?: 0L).toInt(), join_time ?: 0L, (member_status ?: 0L).toInt(), prayedToday,
        )
    }

    private fun Pray_reflection.toEntity(): PrayReflectionEntity = PrayReflectionEntity(
        reflection_id, (way ?: 0L).toInt(), reflection_text.orEmpty(), frame_id.orEmpty(), frame_name.orEmpty(),
        topic_l2_id.orEmpty(), topic_name.orEmpty(), brought_text.orEmpty(), bring_item_id.orEmpty(),
        about_text.orEmpty(), group_id.orEmpty(), group_name.orEmpty(), (shared ?: 0L) == 1L, create_time ?: 0L,
    )
}

/** A practice as the server lists it, as pray.db keeps it. */
internal fun ResponsePrayPracticeListItem.toRow() = Pray_practice(practiceId, participationId, practiceType, frameFamilyId, frameId, frameName,
    language, currentTopicId, currentTopicName, cadence, startTime, endTime, closedTime, dayCount, timezoneOffset, lastPrayedTime, practiceStatus,
    groupId, groupName, roleType, joinSource, joinTime, memberStatus, status, syncKey)

private val frames = java.util.concurrent.ConcurrentHashMap<String, List<PrayFrameEntity>>()

/** The rooms opened in this process, by their record id: what a reflection written in one keeps of it. */
private val rooms = java.util.concurrent.ConcurrentHashMap<String, PrayRoomEntity>()

/** What the members not overridden above answer: they need the prayer server. */
private fun serverOnly(): PrayRepository =
    Proxy.newProxyInstance(PrayRepository::class.java.classLoader, arrayOf(PrayRepository::class.java)) { _, method, _ ->
        throw UnsupportedOperationException("PrayRepository.${method.name} needs the prayer server")
    } as PrayRepository
