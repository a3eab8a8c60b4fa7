/*
 * Declares the data contract for prayer features: reflections, frames, group practices, invites,
 * subjects, wall posts, rooms and practices. Reads that return a list or a nullable entity are
 * ordinary functions, while writes and some lookups are suspend functions that callers must run
 * from a coroutine. Some operations chain through returned objects. The room returned by openRoom
 * is what isRoomActive and completeRoom take. The handle from prepareEndPractice or
 * prepareLeavePractice is later passed to cancelEndPractice or finishEndPractice.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayAudience
import com.beltelix.app.wedevotebible.model.PrayEndPracticeHandle
import com.beltelix.app.wedevotebible.model.PrayEndPracticeOutcome
import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import com.beltelix.app.wedevotebible.model.PrayGroupPracticeDetailEntity
import com.beltelix.app.wedevotebible.model.PrayGroupPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayInviteEntity
import com.beltelix.app.wedevotebible.model.PrayInviteResponse
import com.beltelix.app.wedevotebible.model.PrayInviteSchedule
import com.beltelix.app.wedevotebible.model.PrayJoinSource
import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeMemberEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeStartResult
import com.beltelix.app.wedevotebible.model.PrayPracticeStatus
import com.beltelix.app.wedevotebible.model.PrayPracticeTimelinePage
import com.beltelix.app.wedevotebible.model.PrayPracticeType
import com.beltelix.app.wedevotebible.model.PrayReflectionEntity
import com.beltelix.app.wedevotebible.model.PrayRoomCompletion
import com.beltelix.app.wedevotebible.model.PrayRoomEntity
import com.beltelix.app.wedevotebible.model.PraySubjectEndType
import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectFilter
import com.beltelix.app.wedevotebible.model.PraySubjectMomentEntity
import com.beltelix.app.wedevotebible.model.PraySubjectWordEntity
import com.beltelix.app.wedevotebible.model.PrayUserBriefEntity
import com.beltelix.app.wedevotebible.model.PrayWallFace
import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity
import com.beltelix.app.wedevotebible.model.PrayWay
import com.beltelix.app.wedevotebible.model.TodayPracticeItem

interface PrayRepository {
  // Reflections.
  fun listReflections(way: PrayWay): List<PrayReflectionEntity>
  /**
   * The nullable return type makes callers handle the case where no reflection comes back; the
   * other nullable getters in this interface follow the same rule.
   */
  fun getReflection(reflectionId: String): PrayReflectionEntity?
  suspend fun saveReflection(way: PrayWay, text: String, recordId: String?, share: Boolean): String
  suspend fun removeReflection(reflectionId: String)
  suspend fun editReflection(reflectionId: String, text: String)
  /**
   * Unlike editReflection, this variant also takes a groupId, so the same text edit is tied to a
   * specific group.
   */
  suspend fun updateReflectionForGroup(reflectionId: String, text: String, groupId: String)

  // Frames.
  fun listFrames(language: String?): List<PrayFrameEntity>
  /**
   * This has the same parameter and return type as listFrames but is a suspend function, so it
   * cannot be called from plain, non-coroutine code the way listFrames can.
   */
  suspend fun fetchFrames(language: String?): List<PrayFrameEntity>
  /**
   * Frames are looked up here by family id plus language, while getFrame takes only a frame id;
   * getFrameText needs both ids.
   */
  fun getFrameFamily(frameFamilyId: String, language: String?): PrayFrameEntity?
  fun getFrame(frameId: String): PrayFrameEntity?
  fun getFrameText(frameFamilyId: String, frameId: String, language: String?): String

  // Group practices.
  fun listGroupPractices(groupId: String, language: String?, nowSeconds: Long): List<PrayGroupPracticeEntity>
  /**
   * The caller supplies the current time in seconds rather than the method reading a clock, as in
   * listGroupPractices and getInviteSchedule.
   */
  fun getGroupPractice(groupId: String, practiceId: String, language: String?, nowSeconds: Long): PrayGroupPracticeEntity?
  suspend fun getGroupPracticeDetail(practiceId: String, language: String?): PrayGroupPracticeDetailEntity?

  // Invites.
  fun listInvites(): List<PrayInviteEntity>
  /**
   * The schedule is found from the same group, practice, language and time inputs as
   * getGroupPractice and may be null.
   */
  fun getInviteSchedule(groupId: String, practiceId: String, language: String?, nowSeconds: Long): PrayInviteSchedule?
  suspend fun respondToInvite(messageId: String, response: PrayInviteResponse): String

  // Group subjects.
  fun listGroupSubjects(groupId: String): List<PraySubjectEntity>
  /**
   * Group subjects are keyed by both subject and group id, whereas getSubject takes the subject id
   * alone.
   */
  fun getGroupSubject(subjectId: String, groupId: String): PraySubjectEntity?

  suspend fun draftSubjectText(text: String, groupId: String): String

  // Subjects.
  fun listSubjects(filter: PraySubjectFilter): List<PraySubjectEntity>
  fun getSubject(subjectId: String): PraySubjectEntity?
  suspend fun endSubject(subjectId: String, endType: PraySubjectEndType, text: String)
  suspend fun setSubjectPaused(subjectId: String, paused: Boolean)
  suspend fun archiveSubject(subjectId: String)
  suspend fun detachSubjectFromGroup(subjectId: String, groupId: String)
  suspend fun attachSubjectToGroup(subjectId: String, groupId: String)
  suspend fun removeSubject(subjectId: String)

  // Wall.
  fun listWallSubjects(groupId: String, face: PrayWallFace): List<PrayWallSubjectEntity>
  /**
   * Wall subjects come back as PrayWallSubjectEntity, a different type from PraySubjectEntity, and
   * are read per group.
   */
  fun getWallSubject(groupId: String, subjectId: String): PrayWallSubjectEntity?
  suspend fun publishSubject(
    subjectId: String,
    text: String,
    audience: PrayAudience,
  )
  suspend fun updateSubjectInGroup(subjectId: String, groupId: String, text: String)

  fun listSubjectMoments(subjectId: String): List<PraySubjectMomentEntity>
  fun listSubjectWords(subjectId: String): List<PraySubjectWordEntity>
  /**
   * A Kotlin Int is returned, so callers get a count and not the word entities that
   * listSubjectWords yields.
   */
  fun countSubjectWords(groupId: String, subjectId: String, wordCount: Int): Int
  suspend fun getSubjectLastActivity(subjectId: String, groupId: String): Long

  suspend fun addSubjectNote(subjectId: String, text: String)
  fun markSubjectSeen(groupId: String, subjectId: String, seenCount: Int)
  suspend fun updateSubjectWord(subjectId: String, wordId: String, text: String)
  suspend fun removeSubjectWord(subjectId: String, wordId: String)

  // Rooms.
  suspend fun openRoom(way: PrayWay, frameId: String?, practiceId: String?, subjectId: String?, groupId: String?): PrayRoomEntity
  /**
   * This check is not a suspend function, so it can run on a room from openRoom outside a
   * coroutine.
   */
  fun isRoomActive(room: PrayRoomEntity): Boolean
  /**
   * The room must be the object obtained from openRoom, passed along with a prayTime Long.
   */
  suspend fun completeRoom(room: PrayRoomEntity, prayTime: Long): PrayRoomCompletion

  // Practices.
  fun listAllPractices(): List<PrayPracticeEntity>
  fun listPracticesByFilter(type: PrayPracticeType?, status: PrayPracticeStatus?, groupId: String?): List<PrayPracticeEntity>
  fun getPractice(practiceId: String): PrayPracticeEntity?
  suspend fun getPracticeTimelinePage(practiceId: String, page: Int, pageSize: Int): PrayPracticeTimelinePage
  fun listActivePractices(): List<PrayPracticeEntity>
  fun listPracticeMembers(practiceId: String): List<PrayPracticeMemberEntity>
  fun listPracticeUsers(practiceId: String): List<PrayUserBriefEntity>
  suspend fun joinPractice(practiceId: String, joinSource: PrayJoinSource)
  suspend fun leavePractice(practiceId: String)
  /**
   * groupIds is a list, so one start request can name zero, one or several groups.
   */
  suspend fun startFramePractice(frameId: String, days: Int, startTime: Long, groupIds: List<String>): PrayPracticeStartResult
  @Throws(PrayEndPracticeException::class)
  fun prepareEndPractice(practiceId: String): PrayEndPracticeHandle
  @Throws(PrayEndPracticeException::class)
  fun prepareLeavePractice(practiceId: String): PrayEndPracticeHandle
  /**
   * Cancelling is synchronous, while finishEndPractice with the same handle type is a suspend
   * function that returns an outcome.
   */
  fun cancelEndPractice(handle: PrayEndPracticeHandle)
  suspend fun finishEndPractice(handle: PrayEndPracticeHandle): PrayEndPracticeOutcome
  /**
   * This takes and returns TodayPracticeItem lists with a nullable language and is not a suspend
   * function.
   */
  fun localizeTodayItems(items: List<TodayPracticeItem>, language: String?): List<TodayPracticeItem>
  fun getLastSyncTime(): Long
}
