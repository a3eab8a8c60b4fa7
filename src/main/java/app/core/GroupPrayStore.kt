package app.core

import com.beltelix.app.wedevotebible.model.GroupActivityType
import com.beltelix.app.wedevotebible.model.PrayAudience
import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import com.beltelix.app.wedevotebible.model.PrayGroupPracticeDetailEntity
import com.beltelix.app.wedevotebible.model.PrayGroupPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayJoinSource
import com.beltelix.app.wedevotebible.model.PrayMemberStatus
import com.beltelix.app.wedevotebible.model.PrayRoleType
import com.beltelix.app.wedevotebible.model.PrayPracticeMemberEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeTimelineDayEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeTimelinePage
import com.beltelix.app.wedevotebible.model.PrayTimelineReflectionEntity
import com.beltelix.app.wedevotebible.model.PrayUserBriefEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeStatus
import com.beltelix.app.wedevotebible.model.PrayPracticeType
import com.beltelix.app.wedevotebible.model.PraySubjectEndType
import com.beltelix.app.wedevotebible.model.PraySubjectItemStatus
import com.beltelix.app.wedevotebible.model.PraySubjectJoinSource
import com.beltelix.app.wedevotebible.model.PrayWallFace
import com.beltelix.app.wedevotebible.model.PrayWallProgressEntity
import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity

/**
 * The prayer repository with the group walls kept in pray.db (pray_wall_subject, as the wall sync
 * writes them): a request posted in a group goes on its wall (on the app's server too, as do its end, its shared
 * progress and its taking down), another's can be kept on my prayer list,
 * and my last prayer for a request is the later of the wall's and my item's; a group practice's detail comes from the server,
 * its members as the practice sync kept them; the other members are the prayer repository's.
 */
class GroupPrayStore(
    private val queries: PrayQueries,
    private val repository: PrayRepositoryImpl,
    private val now: () -> Long = { System.currentTimeMillis() / 1000L },
) : PrayRepository by repository {

    override fun listWallSubjects(groupId: String, face: PrayWallFace): List<PrayWallSubjectEntity> =
        queries.wallSubjectsByGroup(groupId).executeAsList().map { it.toEntity() }.filter {
            when (face) {
                PrayWallFace.Grace -> it.endTypeEnum != PraySubjectEndType.None
                PrayWallFace.ForMe -> it.isMine
                PrayWallFace.Active -> it.endTypeEnum == PraySubjectEndType.None && !it.ownerDropped
            }
        }.sortedByDescending { if (face == PrayWallFace.Grace) it.graceTime else it.createTime }

    override fun getWallSubject(groupId: String, subjectId: String): PrayWallSubjectEntity? =
        queries.wallSubject(groupId, subjectId).executeAsOneOrNull()?.toEntity()

    override suspend fun getSubjectLastActivity(subjectId: String, groupId: String): Long =
        maxOf(queries.wallSubject(groupId, subjectId).executeAsOneOrNull()?.my_last_prayed_time ?: 0L,
            queries.subjectById(subjectId).executeAsOneOrNull()?.last_prayed_time ?: 0L)

    /** Adds the signed-in user's prayer item and posts it on the group's wall (on the server, whose row is kept). */
    override suspend fun draftSubjectText(text: String, groupId: String): String {
        val subjectId = repository.draftSubjectText(text, groupId)
        val user = ServiceLocator.currentUser()
        queries.insertWallSubject(Pray_wall_subject(groupId, subjectId, SignInState.userId(), user.nickname, user.avatarPath,
            truncateForDisplay(text), text, PraySubjectEndType.None.value.toLong(), "", 0L, 0L, 0L, 0L, now(), 0L, 0L, 0L))
        queries.insertSubjectPosting(Pray_subject_posting(subjectId, groupId, ServiceLocator.groupBl.getGroup(groupId)?.groupName.orEmpty(), 1L))
        api().keepWallSubject(groupId, subjectId, "subjectName" to truncateForDisplay(text), "subjectText" to text)?.let { keepWallItem(queries, groupId, it) }
        return subjectId
    }

    /** The app's server as the signed-in user, where the group walls are. */
    private fun api() = SDKSingleton.sdk.getSyncBl().belteLixApi

    /** Ends a wall request (answered or grace) on every wall it stands on, and the item when it is mine. */
    override suspend fun endSubject(subjectId: String, endType: PraySubjectEndType, text: String) {
        if (repository.getSubject(subjectId) != null) repository.endSubject(subjectId, endType, text)
        wallRows(subjectId).forEach {
            queries.insertWallSubject(it.copy(end_type = endType.value.toLong(), answer_text = text, answered_time = now()))
            if (it.author_user_id == SignInState.userId()) api().keepWallSubject(it.group_id, subjectId, "endType" to endType.value, "answerText" to text,
                "answeredTime" to now())?.let { row -> keepWallItem(queries, it.group_id, row) }
        }
    }

    /** Adds progress to my request; shared with the group, it shows on every wall the request stands on. */
    override suspend fun publishSubject(subjectId: String, text: String, audience: PrayAudience) {
        val momentId = repository.writeProgress(subjectId, text, audience)
        if (audience == PrayAudience.Group) wallRows(subjectId).forEach {
            queries.insertWallProgress(Pray_wall_progress(it.group_id, subjectId, momentId, text, now()))
            api().postWallProgress(it.group_id, subjectId, momentId, text)?.let { row -> keepWallItem(queries, it.group_id, row) }
        }
    }

    /** Takes my request down from a group's wall: the wall no longer shows it and its posting there ends. */
    override suspend fun detachSubjectFromGroup(subjectId: String, groupId: String) {
        val row = queries.wallSubject(groupId, subjectId).executeAsOneOrNull() ?: throw NoSuchElementException("$subjectId is not on the wall of $groupId")
        queries.insertWallSubject(row.copy(status = -1L))
        api().keepWallSubject(groupId, subjectId, "status" to -1L)?.let { keepWallItem(queries, groupId, it) }
        queries.insertSubjectPosting(Pray_subject_posting(subjectId, groupId, ServiceLocator.groupBl.getGroup(groupId)?.groupName.orEmpty(), -1L))
    }

    /** The group's ongoing prayer practices: those kept here (I started or joined them), then the others its activities name (the group's sync keeps them). */
    override fun listGroupPractices(groupId: String, language: String?, nowSeconds: Long): List<PrayGroupPracticeEntity> {
        val kept = repository.listPracticesByFilter(PrayPracticeType.Group, PrayPracticeStatus.Ongoing, groupId).map {
            PrayGroupPracticeEntity(it.practiceId, it.groupId, it.frameFamilyId, it.frameId, it.frameName, it.cadence, it.startTime, it.endTime, true, it.dayCount, 1)
        }
        return kept + ServiceLocator.groupBl.getGroupActivities(groupId).filter { a ->
            a.activityTypeEnum == GroupActivityType.Pray && a.activityStatus == PrayPracticeStatus.Ongoing.value && kept.none { it.practiceId == a.activityId }
        }.map { PrayGroupPracticeEntity(it.activityId, groupId, it.activityFrameFamilyId, "", it.activityName, it.activityCadence, it.activityStartTime, it.activityEndTime,
            it.isActivityJoined, 0, it.activityUserCount) }
    }

    override fun getGroupPractice(groupId: String, practiceId: String, language: String?, nowSeconds: Long): PrayGroupPracticeEntity? =
        listGroupPractices(groupId, language, nowSeconds).firstOrNull { it.practiceId == practiceId }

    /** A group practice as the server gives it to me: whether I joined it, its starter (the leader among its members kept here) and who prayed in it today. */
    override suspend fun getGroupPracticeDetail(practiceId: String, language: String?): PrayGroupPracticeDetailEntity? {
        val p = api().fetchPrayPractice(practiceId) ?: return null
        val prayed = p.practicedTodayUsers.orEmpty().map { PrayUserBriefEntity(it.userId, it.nickname, it.avatarUrl) }
        return PrayGroupPracticeDetailEntity(p.practiceId, p.groupId.orEmpty(), p.frameFamilyId.orEmpty(), p.frameId.orEmpty(), p.frameName.orEmpty(),
            p.cadence.orEmpty(), p.startTime ?: 0L, p.endTime ?: 0L, p.closedTime ?: 0L, (p.dayCount ?: 0L).toInt(), (p.timezoneOffset ?: 0L).toInt(),
            (p.practiceStatus ?: 0L).toInt(), listPracticeMembers(practiceId).firstOrNull { it.roleTypeEnum == PrayRoleType.Leader }?.userId.orEmpty(), null,
            prayed, prayed.map { it.userId }, p.memberStatus == PrayMemberStatus.Normal.value.toLong(), now())
    }

    /** A practice's members as the server last gave them (PrayWallSync.syncPractice); before that, me once I joined it here. */
    override fun listPracticeMembers(practiceId: String): List<PrayPracticeMemberEntity> {
        val kept = queries.practiceMembersById(practiceId).executeAsList().map {
            PrayPracticeMemberEntity(practiceId, it.user_id, it.nickname.orEmpty(), it.avatar_url.orEmpty(), (it.role_type ?: 0L).toInt(),
                (it.join_source ?: 0L).toInt(), it.join_time ?: 0L, (it.member_status ?: 0L).toInt())
        }
        val p = repository.getPractice(practiceId)?.takeIf { it.memberStatus == 1 } ?: return kept
        val user = ServiceLocator.currentUser()
        return kept.ifEmpty { listOf(PrayPracticeMemberEntity(practiceId, SignInState.userId(), user.nickname, user.avatarPath, p.roleType, p.joinSource, p.joinTime, p.memberStatus)) }
    }

    /** The members who prayed in the practice today, as kept here: me, when I did. */
    override fun listPracticeUsers(practiceId: String): List<PrayUserBriefEntity> =
        if (repository.getPractice(practiceId)?.isPrayedToday != true) emptyList()
        else listPracticeMembers(practiceId).filter { it.userId == SignInState.userId() }.map { PrayUserBriefEntity(it.userId, it.nickname, it.avatarUrl) }

    /**
     * The practice's days with the reflections shared from its prayer rooms: a reflection keeps its room's group and
     * frame; its day counts from the practice's start.
     */
    override suspend fun getPracticeTimelinePage(practiceId: String, page: Int, pageSize: Int): PrayPracticeTimelinePage {
        val p = repository.getPractice(practiceId) ?: return PrayPracticeTimelinePage(emptyList(), page, pageSize, 0, false, practiceId)
        val user = ServiceLocator.currentUser()
        val days = queries.reflections().executeAsList()
            .filter { it.shared == 1L && it.group_id == p.groupId && it.frame_id == p.frameId }
            .groupBy { PrayFeedBuilder.dayCount(p.startTime, it.create_time ?: 0L, 0L, it.create_time ?: 0L, p.timezoneOffset) }
            .map { (day, rows) -> PrayPracticeTimelineDayEntity(day, rows.map {
                PrayTimelineReflectionEntity(it.reflection_id, SignInState.userId(), user.nickname, user.avatarPath, it.reflection_text.orEmpty(), it.create_time ?: 0L) }) }
            .sortedBy { it.day }
        return PrayPracticeTimelinePage(days.drop((page - 1) * pageSize).take(pageSize), page, pageSize, days.size, page * pageSize < days.size, practiceId)
    }

    /** I join the practice (one another member started is taken as the server gives it); the prayer sync sends it. */
    override suspend fun joinPractice(practiceId: String, joinSource: PrayJoinSource) {
        val row = queries.practiceById(practiceId).executeAsOneOrNull() ?: api().fetchPrayPractice(practiceId)?.toRow()
            ?: throw NoSuchElementException("no practice $practiceId")
        queries.insertPractice(row.copy(role_type = maxOf(row.role_type ?: 0L, PrayRoleType.Member.value.toLong()), member_status = PrayMemberStatus.Normal.value.toLong(),
            join_source = joinSource.value.toLong(), join_time = now(), sync_key = 0L))
    }

    override fun getFrameFamily(frameFamilyId: String, language: String?): PrayFrameEntity? =
        repository.listFrames(language).firstOrNull { it.frameFamilyId == frameFamilyId }

    override fun getFrame(frameId: String): PrayFrameEntity? =
        repository.listFrames(LanguageUtils.resolveLanguageCode()).firstOrNull { it.frameId == frameId }

    /** Puts another member's wall request on my prayer list (kept from its group). */
    fun keepOnMyList(subjectId: String) {
        val row = wallRows(subjectId).firstOrNull() ?: throw NoSuchElementException("no wall request $subjectId")
        val group = ServiceLocator.groupBl.getGroup(row.group_id)?.groupName.orEmpty()
        queries.insertSubject(Pray_subject(subjectId, row.author_user_id, row.author_nickname, row.author_avatar_url, row.subject_name,
            row.subject_text, 1L, row.end_type, row.answer_text, row.answered_time, PraySubjectItemStatus.Holding.value.toLong(), 1L,
            PraySubjectJoinSource.Keep.value.toLong(), row.group_id, group, 0L, now(), 0L, "", 1L, 0L, 0L))
    }

    private fun wallRows(subjectId: String): List<Pray_wall_subject> =
        ServiceLocator.myGroups().mapNotNull { queries.wallSubject(it.groupId, subjectId).executeAsOneOrNull() }

    private fun Pray_wall_subject.toEntity() = PrayWallSubjectEntity(
        group_id, subject_id, author_user_id.orEmpty(), author_nickname.orEmpty(), author_avatar_url.orEmpty(),
        subject_name.orEmpty(), subject_text.orEmpty(), (end_type ?: 0L).toInt(), answer_text.orEmpty(), answered_time ?: 0L,
        (owner_dropped ?: 0L) == 1L, (has_praying ?: 0L) == 1L, (word_count ?: 0L).toInt(),
        queries.wallProgress(group_id, subject_id).executeAsList().map { PrayWallProgressEntity(it.moment_id, it.moment_text.orEmpty(), it.moment_time ?: 0L) },
        create_time ?: 0L, maxOf(my_last_prayed_time ?: 0L, queries.subjectById(subject_id).executeAsOneOrNull()?.last_prayed_time ?: 0L), author_user_id.orEmpty() == SignInState.userId(),
    )
}
