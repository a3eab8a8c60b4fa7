/*
 * Maps a pray-wall subject into a PraySubjectEntity and picks out a subject's words. toPraySubject
 * is a named-argument front for toPraySubjectEntity, which fills the constructor by position.
 * filterWordsForSubject returns an empty list for a null subject, and otherwise returns the
 * matching words sorted newest first.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectItemStatus
import com.beltelix.app.wedevotebible.model.PraySubjectJoinSource
import com.beltelix.app.wedevotebible.model.PraySubjectOriginState
import com.beltelix.app.wedevotebible.model.PraySubjectPostingEntity
import com.beltelix.app.wedevotebible.model.PraySubjectWordEntity
import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity

internal fun toPraySubject(
    entity: PrayWallSubjectEntity,
    wallGroupId: String,
    wallName: String,
    inAutoPrayList: Boolean,
): PraySubjectEntity = entity.toPraySubjectEntity(wallGroupId, wallName, inAutoPrayList)

internal fun filterWordsForSubject(
    subject: PraySubjectEntity?,
    wallGroupId: String,
    owner: String,
    words: List<PraySubjectWordEntity>,
): List<PraySubjectWordEntity> {
    if (subject == null) {
        return emptyList()
    }

    // An empty wallGroupId falls back to the subject's own sourceGroupId.
    val resolvedGroupId = if (wallGroupId.isNotEmpty()) {
        wallGroupId
    } else {
        subject.sourceGroupId
    }
    // A word must share the subject id. When isMine is true, every such word passes; otherwise the
    // word's group and user must equal a non-empty resolved group and a non-empty owner.
    return words.filter { word ->
        word.subjectId == subject.subjectId &&
            (
                subject.isMine ||
                    (
                        resolvedGroupId.isNotEmpty() &&
                            owner.isNotEmpty() &&
                            word.groupId == resolvedGroupId &&
                            word.userId == owner
                        )
                )
    }.sortedByDescending { it.createTime }
}

internal fun PrayWallSubjectEntity.toPraySubjectEntity(
    groupId: String,
    groupName: String,
    inList: Boolean,
): PraySubjectEntity = PraySubjectEntity(
    subjectId,
    authorUserId,
    authorNickname,
    authorAvatarUrl,
    subjectName,
    subjectText,
    1,
    endType,
    answerText,
    answeredTime,
    (
        if (endType <= 0 && !ownerDropped) {
            // Holding applies only when endType is 0 or below and the owner has not dropped the
            // subject; for example, endType 2 gives Remembered.
            PraySubjectItemStatus.Holding
        } else {
            PraySubjectItemStatus.Remembered
        }
        ).value,
    inList,
    PraySubjectJoinSource.Keep.value,
    groupId,
    groupName,
    myLastPrayedTime,
    createTime,
    progresses.isNotEmpty(),
    when {
        // endType is tested first, so a subject that is both answered and dropped reports
        // Answered.
        endType > 0 -> PraySubjectOriginState.Answered.value
        ownerDropped -> PraySubjectOriginState.Dropped.value
        else -> PraySubjectOriginState.Live.value
    },
    listOf(PraySubjectPostingEntity(groupId, groupName, true)),
    isMine,
)
