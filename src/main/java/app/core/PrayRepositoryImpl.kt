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
import com.beltelix.app.wedevotebible.model.PraySubjectEndType
import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectFilter
import com.beltelix.app.wedevotebible.model.PraySubjectItemStatus
import com.beltelix.app.wedevotebible.model.PraySubjectPostingEntity
import com.beltelix.app.wedevotebible.model.PrayWay
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import java.lang.reflect.Proxy
import java.time.Instant
import java.time.ZoneOffset
import java.util.TimeZone
import java.util.UUID

/**
 * The prayer repository over pray.db (PrayQueries): the signed-in user's prayer items and
 * reflections, and the practices started on this device with the prayers said in their rooms, are read
 * and written here. The frames come from the server. Members that need the prayer server's answers (group walls, invites) are not served locally and fail with UnsupportedOperationException.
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
        queries.insertPracticeReflection(
            Pray_reflection(id, way.value.toLong(), text, "", "", "", "", "", recordId ?: "", "", "", "",
                if (share) 1L else 0L, now(), 1L, 0L)
        )
        return id
    }

    override suspend fun removeReflection(reflectionId: String) {
        val row = queries.reflectionById(reflectionId).executeAsOneOrNull() ?: return
        queries.insertPracticeReflection(row.copy(status = -1L))
    }

    override suspend fun editReflection(reflectionId: String, text: String) {
        val row = queries.reflectionById(reflectionId).executeAsOneOrNull()
            ?: throw NoSuchElementException("no reflection $reflectionId")
        queries.insertPracticeReflection(row.copy(reflection_text = text))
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
        queries.insertSubject(row.copy(end_type = endType.value.toLong(), answer_text = text, answered_time = now()))
    }

    override suspend fun setSubjectPaused(subjectId: String, paused: Boolean) {
        val status = if (paused) PraySubjectItemStatus.Remembered else PraySubjectItemStatus.Holding
        queries.insertSubject(subjectRow(subjectId).copy(item_status = status.value.toLong()))
    }

    override suspend fun removeSubject(subjectId: String) {
        queries.insertSubject(subjectRow(subjectId).copy(status = -1L))
    }

    override suspend fun addSubjectNote(subjectId: String, text: String) {
        queries.insertSubject(subjectRow(subjectId).copy(subject_name = truncateForDisplay(text), subject_text = text))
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
        queries.insertSubject(row.copy(has_progress = 1L, latest_progress_time = now()))
        return id
    }

    /** Records one prayer for the item: its last prayed time becomes now. */
    suspend fun praySubject(subjectId: String) {
        queries.insertSubject(subjectRow(subjectId).copy(last_prayed_time = now()))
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
                groupId, groupName, 1L, 0L, now(), 1L, 0L, 0L))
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
            movements.map { PrayRoomSlideEntity(it.name, it.order, emptyList()) }, session().currentUserId())
    }

    override fun isRoomActive(room: PrayRoomEntity): Boolean =
        room.practiceId.isEmpty() || getPractice(room.practiceId)?.practiceStatusEnum == PrayPracticeStatus.Ongoing

    /** The prayer is recorded on its practice or item, and queued for the prayer server. */
    override suspend fun completeRoom(room: PrayRoomEntity, prayTime: Long): PrayRoomCompletion {
        if (room.practiceId.isNotEmpty()) {
            val row = queries.practiceById(room.practiceId).executeAsOneOrNull() ?: throw NoSuchElementException("no practice ${room.practiceId}")
            queries.insertPractice(row.copy(last_prayed_time = now()))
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
        queries.insertPractice(if (ongoing) row.copy(practice_status = PrayPracticeStatus.Closed.value.toLong(), closed_time = now()) else row.copy(status = -1L))
        return PrayEndPracticeOutcome.Ended
    }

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

private val frames = java.util.concurrent.ConcurrentHashMap<String, List<PrayFrameEntity>>()

/** What the members not overridden above answer: they need the prayer server. */
private fun serverOnly(): PrayRepository =
    Proxy.newProxyInstance(PrayRepository::class.java.classLoader, arrayOf(PrayRepository::class.java)) { _, method, _ ->
        throw UnsupportedOperationException("PrayRepository.${method.name} needs the prayer server")
    } as PrayRepository
